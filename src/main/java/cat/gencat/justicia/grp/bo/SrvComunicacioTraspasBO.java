package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioTraspasDocument;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Servei de Mossos: comunicació del traspàs d'un requeriment
 */
public class SrvComunicacioTraspasBO extends JdbcDaoSupport {

	public void realitzarComunicacioTraspas(GrpComunicacioTraspasDocument entrada) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
