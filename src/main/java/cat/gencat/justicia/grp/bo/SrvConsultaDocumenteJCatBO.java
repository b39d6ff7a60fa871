/*
 * Serves one document of a requirement's electronic file. It first checks in
 * GRPTBDOCUMENTS_TRAMITS that the requested path belongs to that requirement, then reads the bytes
 * from MagatzemDocumental. Recording the query as a received communication of type "CD" is a
 * separate method, so consultarDocumenteJCat itself writes nothing to ComunicacionsBO.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.extern.MagatzemDocumental;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaDocumenteJCatDocument;

import java.io.IOException;

import org.springframework.jdbc.core.support.JdbcDaoSupport;
/**
 * Servei de Mossos: consulta d'un document de l'expedient electrònic
 */
public class SrvConsultaDocumenteJCatBO extends JdbcDaoSupport {

	private ComunicacionsBO comunicacionsBO;
	private MagatzemDocumental magatzemDocumental;

	public void setComunicacionsBO(ComunicacionsBO comunicacionsBO) {
		this.comunicacionsBO = comunicacionsBO;
	}

	public void setMagatzemDocumental(MagatzemDocumental magatzemDocumental) {
		this.magatzemDocumental = magatzemDocumental;
	}

	public byte[] consultarDocumenteJCat(GrpConsultaDocumenteJCatDocument entrada) throws JusticiaBusinessException {
		GrpConsultaDocumenteJCatDocument.GrpConsultaDocumenteJCat.CosMissatge cos = entrada.getGrpConsultaDocumenteJCat().getCosMissatge();
		// The path must be linked to this very requirement, so a valid path that belongs to
		// another requirement is still refused. A count of 0 raises the not-found business error.
		if (getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM GRPTBDOCUMENTS_TRAMITS WHERE ID_REQUERIMENT = ? AND ID_DOCUMENTUM_PDF = ?",
				Integer.class, cos.getIdRequeriment(), cos.getPathDocument()) == 0) {
			throw new JusticiaBusinessException(null, "grp.error.documentNoTrobat", "2",
					"El document " + cos.getPathDocument() + " no és del requeriment " + cos.getIdRequeriment(), null);
		}
		try {
			return magatzemDocumental.obtenir(cos.getPathDocument());
		} catch (IOException e) {
			throw new JusticiaBusinessException(e, "grp.error.documentNoTrobat", "2", "El magatzem no té el document " + cos.getPathDocument(), null);
		}
	}

	public void actualitzarComunicacionsSrvConsultaDocument(GrpConsultaDocumenteJCatDocument entrada) throws JusticiaBusinessException {
		GrpConsultaDocumenteJCatDocument.GrpConsultaDocumenteJCat.CosMissatge cos = entrada.getGrpConsultaDocumenteJCat().getCosMissatge();
		// The document path becomes the data stored with the communication.
		comunicacionsBO.registrarComunicacioRebuda(cos.getIdRequeriment(), "CD", cos.getPathDocument());
	}
}
