package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaDocumenteJCatDocument;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Servei de Mossos: consulta d'un document de l'expedient electrònic
 */
public class SrvConsultaDocumenteJCatBO extends JdbcDaoSupport {

	public byte[] consultarDocumenteJCat(GrpConsultaDocumenteJCatDocument entrada) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void actualitzarComunicacionsSrvConsultaDocument(GrpConsultaDocumenteJCatDocument entrada) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
