package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaRequerimentDocument;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Servei de Mossos: resposta a una comunicació d'un requeriment
 */
public class SrvRespostaRequerimentBO extends JdbcDaoSupport {

	public void realitzarRespostaRequeriment(GrpRespostaRequerimentDocument entrada) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
