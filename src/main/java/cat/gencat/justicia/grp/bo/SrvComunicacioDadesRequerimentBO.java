package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioDadesRequerimentDocument;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Servei de Mossos: comunicació de dades d'un requeriment
 */
public class SrvComunicacioDadesRequerimentBO extends JdbcDaoSupport {

	public void realitzarComunicacioDadesRequeriment(GrpComunicacioDadesRequerimentDocument entrada) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
