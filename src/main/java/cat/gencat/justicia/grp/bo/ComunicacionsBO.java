/*
 * Reads and updates the GRPTBCOMUNICACIONS rows that track each exchange with Mossos, and reads
 * the documents stored for them in GRPTBDOCUMENTS_COM. Every query that returns whole
 * communications uses one row mapper, and each state change is a plain UPDATE. Both CEE response
 * entry points go through registrarResposta, which records the answer before a success reply is
 * built. The states written here are 'AN' and 'RE'.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.Grptbcomunicacions;
import cat.gencat.justicia.grp.model.ext.GrptbdocumentsCom;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbtipusTramitsReq;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEMossosDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEMossosRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEERetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.RespostaCEE;
import cat.gencat.justicia.grp.model.xmlbeans.RetornCEE;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Operacions sobre les comunicacions amb Mossos
 */
public class ComunicacionsBO extends JdbcDaoSupport {

	/**
	 * Used only by registrarComunicacioRebuda, so it must be injected through the setter before
	 * that method is called.
	 */
	private RequerimentsBO requerimentsBO;

	public void setRequerimentsBO(RequerimentsBO requerimentsBO) {
		this.requerimentsBO = requerimentsBO;
	}

	/**
	 * Maps a full row and gives the linked requirement, tràmit and tràmit type as stub objects
	 * that carry only their key. rs.getLong turns SQL NULL into 0, so a row inserted by
	 * registrarComunicacioRebuda, which has no ID_TRAMIT_REQ, maps to a tràmit with id 0.
	 */
	private static final RowMapper<Grptbcomunicacions> MAPEJADOR_COMUNICACIO = new RowMapper<Grptbcomunicacions>() {
		public Grptbcomunicacions mapRow(ResultSet rs, int fila) throws SQLException {
			Grptbcomunicacions comunicacio = new Grptbcomunicacions();
			comunicacio.setIdComunicacio(rs.getLong("ID_COMUNICACIO"));
			comunicacio.setIdEstatComunicacio(rs.getString("ID_ESTAT_COMUNICACIO"));
			comunicacio.setDescError(rs.getString("DESC_ERROR"));
			Grptbrequeriments requeriment = new Grptbrequeriments();
			requeriment.setIdRequeriment(rs.getLong("ID_REQUERIMENT"));
			comunicacio.setGrptbrequeriments(requeriment);
			GrptbtramitsRequeriments tramit = new GrptbtramitsRequeriments();
			tramit.setIdTramitReq(rs.getLong("ID_TRAMIT_REQ"));
			comunicacio.setGrptbtramitsRequeriments(tramit);
			GrptbtipusTramitsReq tipus = new GrptbtipusTramitsReq();
			tipus.setCodiTipusTramitReq(rs.getString("CODI_TIPUS_TRAMIT_REQ"));
			comunicacio.setGrptbtipusTramitsReq(tipus);
			return comunicacio;
		}
	};

	/**
	 * Writes back only the state and the error text. A null descError stores NULL, and an id that
	 * matches no row changes nothing without raising an error.
	 */
	public void modificarComunicacio(Grptbcomunicacions comunicacio) {
		getJdbcTemplate().update("UPDATE GRPTBCOMUNICACIONS SET ID_ESTAT_COMUNICACIO = ?, DESC_ERROR = ? WHERE ID_COMUNICACIO = ?",
				comunicacio.getIdEstatComunicacio(), comunicacio.getDescError(), comunicacio.getIdComunicacio());
	}

	public void anularComunicacio(long idComunicacio, long idRequeriment, long idTramitReq, String codiTramit) throws JusticiaBusinessException {
		// All four keys must match. The right communication id paired with another tràmit or type
		// updates no row and ends in the exception below.
		int files = getJdbcTemplate().update("UPDATE GRPTBCOMUNICACIONS SET ID_ESTAT_COMUNICACIO = 'AN' WHERE ID_COMUNICACIO = ? "
				+ "AND ID_REQUERIMENT = ? AND ID_TRAMIT_REQ = ? AND CODI_TIPUS_TRAMIT_REQ = ?", idComunicacio, idRequeriment, idTramitReq, codiTramit);
		if (files == 0) {
			throw new JusticiaBusinessException(null, "grp.error.comunicacioNoTrobada", "2",
					"No existeix la comunicació " + idComunicacio + " del tràmit " + idTramitReq, null);
		}
	}

	public Grptbcomunicacions obtenirDetallComunicacio(long idComunicacio) {
		List<Grptbcomunicacions> llista = getJdbcTemplate().query("SELECT * FROM GRPTBCOMUNICACIONS WHERE ID_COMUNICACIO = ?",
				MAPEJADOR_COMUNICACIO, idComunicacio);
		return TramitsRequerimentsBO.primer(llista);
	}

	public GrptbdocumentsCom obtenirDocumentComunicacio(long idComunicacio) throws JusticiaBusinessException {
		// Descending ID_DOCUMENT_COM puts the newest document first. Each successful send in
		// EnviamentRequerimentBO adds a row, so after a resend only the latest document is
		// returned.
		List<String> documents = getJdbcTemplate().queryForList("SELECT DOCUMENT FROM GRPTBDOCUMENTS_COM WHERE ID_COMUNICACIO = ? "
				+ "ORDER BY ID_DOCUMENT_COM DESC", String.class, idComunicacio);
		if (documents.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.error.documentComunicacio", "2",
					"La comunicació " + idComunicacio + " no té document", null);
		}
		GrptbdocumentsCom document = new GrptbdocumentsCom();
		document.setDocument(documents.get(0));
		return document;
	}

	/**
	 * Each optional key that is present adds one placeholder and one value, which keeps the SQL
	 * and the values aligned. With no keys, every communication is listed. For example, only
	 * idEstatComunicacio = 'ER' gives "WHERE 1 = 1 AND ID_ESTAT_COMUNICACIO = ?" with one value.
	 */
	public List<Object[]> obtenirJusComComunicacions(Map parametres) {
		StringBuilder sql = new StringBuilder("SELECT ID_COMUNICACIO, ID_REQUERIMENT, ID_TRAMIT_REQ, CODI_TIPUS_TRAMIT_REQ, "
				+ "ID_ESTAT_COMUNICACIO, DATA_COMUNICACIO FROM GRPTBCOMUNICACIONS WHERE 1 = 1");
		List<Object> valors = new ArrayList<Object>();
		if (parametres.get("idRequeriment") != null) {
			sql.append(" AND ID_REQUERIMENT = ?");
			valors.add(parametres.get("idRequeriment"));
		}
		if (parametres.get("idEstatComunicacio") != null) {
			sql.append(" AND ID_ESTAT_COMUNICACIO = ?");
			valors.add(parametres.get("idEstatComunicacio"));
		}
		sql.append(" ORDER BY ID_COMUNICACIO");
		List<Object[]> files = new ArrayList<Object[]>();
		// Spring's row maps keep the column order, so each array follows the SELECT list: index 0
		// is ID_COMUNICACIO and index 5 is DATA_COMUNICACIO.
		for (Map<String, Object> fila : getJdbcTemplate().queryForList(sql.toString(), valors.toArray())) {
			files.add(fila.values().toArray());
		}
		return files;
	}

	public void anularComunicacionsUltimTramitReq(long idRequeriment) {
		// Annuls only 'PE' or 'ER' communications of the tràmit flagged IND_ULTIM_TRAMIT = 'S'.
		// Rows in other states are left as they are, and finding no rows is not an error.
		getJdbcTemplate().update("UPDATE GRPTBCOMUNICACIONS SET ID_ESTAT_COMUNICACIO = 'AN' WHERE ID_TRAMIT_REQ IN (SELECT ID_TRAMIT_REQ "
				+ "FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_REQUERIMENT = ? AND IND_ULTIM_TRAMIT = 'S') "
				+ "AND ID_ESTAT_COMUNICACIO IN ('PE', 'ER')", idRequeriment);
	}

	public boolean existeixComunicacionsEstatErroni() {
		return getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM GRPTBCOMUNICACIONS WHERE ID_ESTAT_COMUNICACIO = 'ER'",
				Integer.class) > 0;
	}

	public List<Grptbcomunicacions> obtenirComunicacionsAmbErrorsCom() {
		return getJdbcTemplate().query("SELECT * FROM GRPTBCOMUNICACIONS WHERE ID_ESTAT_COMUNICACIO = 'ER' ORDER BY ID_COMUNICACIO",
				MAPEJADOR_COMUNICACIO);
	}

	public GrpRespostaCEERetornDocument realitzarRespostaCEE(GrpRespostaCEEDocument respostaDoc, String codiUsuari) throws JusticiaBusinessException {
		registrarResposta(respostaDoc.getGrpRespostaCEE(), codiUsuari);
		GrpRespostaCEERetornDocument retorn = GrpRespostaCEERetornDocument.Factory.newInstance();
		omplirRetorn(retorn.addNewGrpRespostaCEERetorn());
		return retorn;
	}

	public GrpRespostaCEEMossosRetornDocument realitzarRespostaCEEMossos(GrpRespostaCEEMossosDocument respostaDoc, String codiUsuari) throws JusticiaBusinessException {
		registrarResposta(respostaDoc.getGrpRespostaCEEMossos(), codiUsuari);
		GrpRespostaCEEMossosRetornDocument retorn = GrpRespostaCEEMossosRetornDocument.Factory.newInstance();
		omplirRetorn(retorn.addNewGrpRespostaCEEMossosRetorn());
		return retorn;
	}

	private void registrarResposta(RespostaCEE resposta, String codiUsuari) throws JusticiaBusinessException {
		// The row count is checked, so an unknown communication id becomes a business exception
		// instead of a silent no-op.
		if (getJdbcTemplate().update("UPDATE GRPTBCOMUNICACIONS SET CODI_RESPOSTA = ?, DESC_RESPOSTA = ?, CODI_USUARI = ? "
				+ "WHERE ID_COMUNICACIO = ?", resposta.getCodiResposta(), resposta.getDescResposta(), codiUsuari,
				resposta.getIdComunicacio()) == 0) {
			throw new JusticiaBusinessException(null, "grp.error.comunicacioNoTrobada", "2",
					"No existeix la comunicació " + resposta.getIdComunicacio(), null);
		}
	}

	private static void omplirRetorn(RetornCEE retorn) {
		// Every reply reports control code 1 with an empty error, because failures are thrown
		// before the reply is built.
		retorn.setCodiControl(BigInteger.ONE);
		retorn.setDescError("");
	}

	/**
	 * Registra una comunicació rebuda de Mossos per al requeriment indicat
	 */
	public void registrarComunicacioRebuda(long idRequeriment, String codiResposta, String text) throws JusticiaBusinessException {
		// The lookup's result is discarded. It only runs before the insert, which stores a row in
		// state 'RE' with no tràmit id.
		requerimentsBO.obtenirRequeriment(idRequeriment);
		getJdbcTemplate().update("INSERT INTO GRPTBCOMUNICACIONS (ID_REQUERIMENT, ID_ESTAT_COMUNICACIO, CODI_RESPOSTA, DESC_RESPOSTA) "
				+ "VALUES (?, 'RE', ?, ?)", idRequeriment, codiResposta, text);
	}

}
