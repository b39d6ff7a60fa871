/*
 * Lists the documents of a requirement's electronic file and, in a separate call, records that
 * listing as a received communication of type "CL" that carries no data. Before the query, the
 * listing calls RequerimentsBO.obtenirRequeriment and discards the result, so any exception that
 * call raises for the id ends the listing early.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.GrptbdocumentsTramits;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaLlistaDocseJCatDocument;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Servei de Mossos: consulta de la llista de documents de l'expedient electrònic
 */
public class SrvConsultaLlistaDocseJCatBO extends JdbcDaoSupport {

	private ComunicacionsBO comunicacionsBO;
	private RequerimentsBO requerimentsBO;

	public void setComunicacionsBO(ComunicacionsBO comunicacionsBO) {
		this.comunicacionsBO = comunicacionsBO;
	}

	public void setRequerimentsBO(RequerimentsBO requerimentsBO) {
		this.requerimentsBO = requerimentsBO;
	}

	public List<GrptbdocumentsTramits> consultarLlistaDocseJCatDocument(GrpConsultaLlistaDocseJCatDocument entrada) throws JusticiaBusinessException {
		long idRequeriment = entrada.getGrpConsultaLlistaDocseJCat().getCosMissatge().getIdRequeriment();
		// The returned requirement is not used. The call is there only so that an exception it
		// throws stops the query.
		requerimentsBO.obtenirRequeriment(idRequeriment);
		// Rows come back in ID_DOCUMENT_TRAMIT order. A requirement with no documents yields an
		// empty list, not an error.
		return getJdbcTemplate().query("SELECT * FROM GRPTBDOCUMENTS_TRAMITS WHERE ID_REQUERIMENT = ? ORDER BY ID_DOCUMENT_TRAMIT",
				new RowMapper<GrptbdocumentsTramits>() {
			// The mapper fills only the PDF path, the description and the modification timestamp.
			// Every other field of each GrptbdocumentsTramits keeps its default.
			public GrptbdocumentsTramits mapRow(ResultSet rs, int fila) throws SQLException {
				GrptbdocumentsTramits document = new GrptbdocumentsTramits();
				document.setIdDocumentumPdf(rs.getString("ID_DOCUMENTUM_PDF"));
				document.setDescDocument(rs.getString("DESC_DOCUMENT"));
				document.setDataMdf(rs.getTimestamp("DATA_MDF"));
				return document;
			}
		}, idRequeriment);
	}

	public void actualitzarComunicacionsSrvConsultaLlistaDocs(GrpConsultaLlistaDocseJCatDocument entrada) throws JusticiaBusinessException {
		// The null third argument means this communication is stored without data.
		comunicacionsBO.registrarComunicacioRebuda(entrada.getGrpConsultaLlistaDocseJCat().getCosMissatge().getIdRequeriment(), "CL", null);
	}
}
