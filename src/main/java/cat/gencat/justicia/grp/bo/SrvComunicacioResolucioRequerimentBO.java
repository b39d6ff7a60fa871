package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioResolucioDocument;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Servei de Mossos: comunicació de la resolució d'un requeriment
 */
public class SrvComunicacioResolucioRequerimentBO extends JdbcDaoSupport {

	public void realitzarComunicacioResolucio(GrpComunicacioResolucioDocument entrada) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
