/*
 * Links Temis requirement ids to local GRPTBREQUERIMENTS rows and carries out Temis-driven actions
 * on them. These actions create or modify a requirement and log the matching tràmit, check whether
 * a tràmit is allowed, cancel, cease and migrate ids, and translate Temis unit and procedure codes
 * through parallelism tables. Every lookup by Temis id goes through obtenirRequerimentsPerIdTemis,
 * which returns the highest local id first. Tràmit rows are written through TramitsRequerimentsBO
 * and requirement state through RequerimentsBO. Both are injected by setters, together with the
 * Temis client and the decryption key.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.extern.ClientTemis;
import cat.gencat.justicia.grp.model.co.MigracioHelper;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;
import cat.gencat.justicia.grp.model.ext.Grpvwprocediments;
import cat.gencat.justicia.grp.model.ext.TraParatbparaUnitat;
import cat.gencat.justicia.grp.model.ext.TraParatbparaUnitatId;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Operacions dels requeriments relacionades amb Temis
 */
public class TemisBO extends JdbcDaoSupport {

	private TramitsRequerimentsBO tramitsRequerimentsBO;
	private ClientTemis clientTemis;
	private RequerimentsBO requerimentsBO;
	/**
	 * The UTF-8 bytes of this text are used directly as the AES key. They must be 16, 24 or 32
	 * bytes long, or Cipher.init rejects them.
	 */
	private String clauDesencriptacio;

	public void setRequerimentsBO(RequerimentsBO requerimentsBO) {
		this.requerimentsBO = requerimentsBO;
	}

	public void setClauDesencriptacio(String clauDesencriptacio) {
		this.clauDesencriptacio = clauDesencriptacio;
	}

	public void setClientTemis(ClientTemis clientTemis) {
		this.clientTemis = clientTemis;
	}

	public void setTramitsRequerimentsBO(TramitsRequerimentsBO tramitsRequerimentsBO) {
		this.tramitsRequerimentsBO = tramitsRequerimentsBO;
	}

	/** Els requeriments amb l'identificador de Temis, el més nou primer */
	private List<Grptbrequeriments> obtenirRequerimentsPerIdTemis(long idRequerimentTemis) {
		// Several local requirements can share one Temis id. Sorting by ID_REQUERIMENT descending
		// puts the highest id first, and that is the row the callers here take.
		return getJdbcTemplate().query("SELECT * FROM GRPTBREQUERIMENTS WHERE ID_REQUERIMENT_TEMIS = ? ORDER BY ID_REQUERIMENT DESC",
				RequerimentsBO.MAPEJADOR_REQUERIMENT, idRequerimentTemis);
	}

	/**
	 * Returns the highest-id requirement for the Temis id. When none exists it throws a business
	 * error instead of returning null.
	 */
	public Grptbrequeriments obtenirGrptbrequerimentPerIdTemis(long idRequerimentTemis) throws JusticiaBusinessException {
		List<Grptbrequeriments> llista = obtenirRequerimentsPerIdTemis(idRequerimentTemis);
		if (llista.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.error.requerimentTemisNoTrobat", "2",
					"No existeix cap requeriment amb l'identificador de Temis " + idRequerimentTemis, null);
		}
		return llista.get(0);
	}

	public GrptbtramitsRequeriments obtenirUltimTramit(long idRequeriment) {
		return tramitsRequerimentsBO.obtenirUltimTramit(idRequeriment);
	}

	/**
	 * Decodes the Base64 text, decrypts it with AES in ECB mode with PKCS5 padding using the
	 * configured key, and reads the result as UTF-8. Every failure is rethrown as one business
	 * error with the original as its cause. This includes bad Base64, a key of the wrong length,
	 * bad padding, or a null key or value.
	 */
	public String realitzarDesencriptacio(String valorEncriptat) throws JusticiaBusinessException {
		try {
			Cipher xifrat = Cipher.getInstance("AES/ECB/PKCS5Padding");
			xifrat.init(Cipher.DECRYPT_MODE, new SecretKeySpec(clauDesencriptacio.getBytes("UTF-8"), "AES"));
			return new String(xifrat.doFinal(Base64.getDecoder().decode(valorEncriptat)), "UTF-8");
		} catch (Exception e) {
			throw new JusticiaBusinessException(e, "grp.temis.error.desencriptacio", "2", "No s'ha pogut desencriptar el valor", null);
		}
	}

	/**
	 * Translates a Temis unit code into the local unit code. Unlike the other conversions, it
	 * returns null rather than throwing when no mapping exists. With several matches, the first
	 * row returned is used, and the result holds only an id with its unit code.
	 */
	public TraParatbparaUnitat realitzarParalelismeUnitat(int codiUnitatTemis) throws JusticiaBusinessException {
		List<String> codis = getJdbcTemplate().queryForList("SELECT CODI_UNITAT FROM TRA_PARATBPARA_UNITAT WHERE CODI_UNITAT_TEMIS = ?",
				String.class, codiUnitatTemis);
		if (codis.isEmpty()) {
			return null;
		}
		TraParatbparaUnitatId id = new TraParatbparaUnitatId();
		id.setCodiUnitat(codis.get(0));
		TraParatbparaUnitat unitat = new TraParatbparaUnitat();
		unitat.setId(id);
		return unitat;
	}

	public String realitzarConversioCodiOrganTemisToEjcat(long idOrgan) throws JusticiaBusinessException {
		// The cast keeps only the low 32 bits, so ids beyond the int range wrap; for example,
		// 2147483648 is looked up as -2147483648. A null result is turned into the parallelism
		// error.
		TraParatbparaUnitat unitat = realitzarParalelismeUnitat((int) idOrgan);
		if (unitat == null) {
			throw new JusticiaBusinessException(null, "grp.temis.error.paralelisme", "2", "L'òrgan " + idOrgan + " no té paral·lelisme", null);
		}
		return unitat.getId().getCodiUnitat();
	}

	public String realitzarConversioCodiProcedimentTemisToEjcat(String codiTipusUnitatFun, String codiProcediment) throws JusticiaBusinessException {
		// Both the Temis unit type and the procedure code must match. A missing mapping throws,
		// and with several matches the first row returned wins.
		List<String> codis = getJdbcTemplate().queryForList("SELECT CODI_PROCEDIMENT FROM GRPTBPARA_PROCEDIMENTS "
				+ "WHERE CODI_TIPUS_UNITAT_TEMIS = ? AND CODI_PROCEDIMENT_TEMIS = ?", String.class, codiTipusUnitatFun, codiProcediment);
		if (codis.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.temis.error.paralelisme", "2",
					"El procediment " + codiTipusUnitatFun + "/" + codiProcediment + " no té paral·lelisme", null);
		}
		return codis.get(0);
	}

	/**
	 * Resolves the Temis id to the highest-id local requirement and collects a refusal reason. The
	 * reason comes first from consultaValidesEstatTramit and, only if that passes, from the last
	 * tràmit when that tràmit's state is '1' or '11'. A non-empty reason is thrown; otherwise the
	 * local requirement id is returned.
	 */
	public long realitzarValidacioTramitTemis(String idRequerimentTemis, String indAccio, List idTramitTemis) throws JusticiaBusinessException {
		// A non-numeric Temis id throws NumberFormatException here, not a business error.
		Grptbrequeriments requeriment = obtenirGrptbrequerimentPerIdTemis(Long.parseLong(idRequerimentTemis));
		String motiu = consultaValidesEstatTramit(indAccio, String.valueOf(requeriment.getIdRequeriment()));
		GrptbtramitsRequeriments ultim = obtenirUltimTramit(requeriment.getIdRequeriment());
		// With no tràmit at all, ultim is null and this check is skipped. The state object is
		// always present, because MAPEJADOR_TRAMIT always builds it.
		if (motiu.length() == 0 && ultim != null && ("1".equals(ultim.getGrptbestatsTramits().getIdEstatTramit())
				|| "11".equals(ultim.getGrptbestatsTramits().getIdEstatTramit()))) {
			motiu = "L'últim tràmit del requeriment encara no està signat";
		}
		if (motiu.length() > 0) {
			throw new JusticiaBusinessException(null, "grp.temis.error.tramit", "2", motiu, null);
		}
		return requeriment.getIdRequeriment();
	}

	/**
	 * Returns an empty string when the tràmit is allowed and a message when it is not. The
	 * requirement must be in state '1', and the type must be MD, AN, CE or RC. For example, state
	 * '1' with type 'AL' returns the message that the tràmit cannot be done on a live requirement.
	 */
	public String consultaValidesEstatTramit(String codiTipusTramit, String idRequeriment) throws JusticiaBusinessException {
		Grptbrequeriments requeriment = requerimentsBO.obtenirRequeriment(Long.parseLong(idRequeriment));
		if (!"1".equals(requeriment.getGrptbestatRequeriments().getIdEstatRequeriment())) {
			return "L'estat del requeriment no permet cap tràmit";
		}
		if (!"MD".equals(codiTipusTramit) && !"AN".equals(codiTipusTramit) && !"CE".equals(codiTipusTramit) && !"RC".equals(codiTipusTramit)) {
			return "El tràmit " + codiTipusTramit + " no es pot fer sobre un requeriment viu";
		}
		return "";
	}

	/**
	 * Applies the Temis action indAccio to the requirement with this Temis id and reports the
	 * outcome in a map instead of throwing. On success the map holds codiControl 1 and
	 * idRequeriment; otherwise it holds -1 and descError.
	 */
	public Map<String, Object> realitzarGestioReqTemis(String indAccio, long idRequerimentTemis, List idTramitTemis, String usuari,
			String idUnitat, String validarIds, boolean esContinuar, boolean modificarDades, String idiomaSessio,
			boolean esContinuarCoincident, short idTipusRequeriment, int numProcediment, short anyProcediment,
			String codiProcediment, String codiTipusEntitat) throws JusticiaBusinessException {
		Map<String, Object> retorn = new HashMap<String, Object>();
		Grptbrequeriments existent = TramitsRequerimentsBO.primer(obtenirRequerimentsPerIdTemis(idRequerimentTemis));
		Long idRequeriment = existent == null ? null : existent.getIdRequeriment();
		// 'A' creates the requirement only when none exists for the Temis id. SELECT FROM FINAL
		// TABLE over the INSERT reads the generated ID_REQUERIMENT in the same statement, and an
		// 'AL' tràmit is then logged as the last one. A non-numeric idUnitat throws
		// NumberFormatException.
		if ("A".equals(indAccio) && idRequeriment == null) {
			idRequeriment = getJdbcTemplate().queryForObject("SELECT ID_REQUERIMENT FROM FINAL TABLE (INSERT INTO GRPTBREQUERIMENTS "
					+ "(ID_REQUERIMENT_TEMIS, ID_UNITAT, CODI_PROCEDIMENT, NUM_PROCEDIMENT, ANY_PROCEDIMENT, CODI_TIPUS_UNITAT_FUN, "
					+ "ID_ESTAT_REQUERIMENT) VALUES (?, ?, ?, ?, ?, ?, '1'))", Long.class, idRequerimentTemis, Integer.valueOf(idUnitat),
					codiProcediment, numProcediment, anyProcediment, codiTipusEntitat);
			tramitsRequerimentsBO.altaTramit(idRequeriment, "AL", "1", "N", "N");
		} else if ("M".equals(indAccio) && idRequeriment != null) {
			// Under 'M', the unit and procedure data are overwritten only when modificarDades is
			// true, but an 'MD' tràmit is logged either way.
			if (modificarDades) {
				getJdbcTemplate().update("UPDATE GRPTBREQUERIMENTS SET ID_UNITAT = ?, CODI_PROCEDIMENT = ?, NUM_PROCEDIMENT = ?, "
						+ "ANY_PROCEDIMENT = ? WHERE ID_REQUERIMENT = ?", Integer.valueOf(idUnitat), codiProcediment, numProcediment,
						anyProcediment, idRequeriment);
			}
			tramitsRequerimentsBO.altaTramit(idRequeriment, "MD", "1", "N", "N");
		} else if (!"C".equals(indAccio) || idRequeriment == null) {
			retorn.put("codiControl", -1);
			retorn.put("descError", idRequeriment == null ? "No existeix cap requeriment amb l'identificador de Temis " + idRequerimentTemis
					: "Ja existeix el requeriment amb l'identificador de Temis " + idRequerimentTemis);
			return retorn;
		}
		// 'A', 'M' and 'C' share these success entries, with idRequeriment being the new or found
		// local id.
		retorn.put("codiControl", 1);
		retorn.put("descError", "");
		retorn.put("idRequeriment", idRequeriment);
		return retorn;
	}

	/**
	 * Checks the requirement through RequerimentsBO, cancels it there, then sets to 'AN' its
	 * communications still in state 'PE' or 'ER'. Communications in any other state are left
	 * unchanged.
	 */
	public void anularDeleteRequeriment(long idRequeriment, String idUnitat, String codiUsuari) throws JusticiaBusinessException {
		requerimentsBO.obtenirRequeriment(idRequeriment);
		requerimentsBO.anularRequeriment(idRequeriment);
		getJdbcTemplate().update("UPDATE GRPTBCOMUNICACIONS SET ID_ESTAT_COMUNICACIO = 'AN' WHERE ID_REQUERIMENT = ? "
				+ "AND ID_ESTAT_COMUNICACIO IN ('PE', 'ER')", idRequeriment);
	}

	/**
	 * Builds the count from whichever of idRequerimentTemis and idUnitat have non-null values in
	 * the map. 'WHERE 1 = 1' lets each added condition start with AND, and values are bound in the
	 * same order they are appended. With neither key, it counts all requirements, so it returns
	 * true whenever the table has any row.
	 */
	public boolean existeixRequerimentTemis(Map parametres) throws JusticiaBusinessException {
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM GRPTBREQUERIMENTS WHERE 1 = 1");
		List<Object> valors = new ArrayList<Object>();
		if (parametres.get("idRequerimentTemis") != null) {
			sql.append(" AND ID_REQUERIMENT_TEMIS = ?");
			valors.add(parametres.get("idRequerimentTemis"));
		}
		if (parametres.get("idUnitat") != null) {
			sql.append(" AND ID_UNITAT = ?");
			valors.add(parametres.get("idUnitat"));
		}
		return getJdbcTemplate().queryForObject(sql.toString(), Integer.class, valors.toArray()) > 0;
	}

	/**
	 * Moves every requirement with the old Temis id to the new id and sets its jurisdiction area.
	 * It reports back in the same helper: 1 with "migrated" if any row changed, otherwise -1 with
	 * a not-found text.
	 */
	public MigracioHelper modificarRequerimentTemis2(MigracioHelper migHelper, String ambit, String indVido, String usuari,
			String matricula) throws JusticiaBusinessException {
		int files = getJdbcTemplate().update("UPDATE GRPTBREQUERIMENTS SET ID_REQUERIMENT_TEMIS = ?, CODI_AMBIT_JURIS = ? "
				+ "WHERE ID_REQUERIMENT_TEMIS = ?", migHelper.getIdRequerimentTemisNou(), ambit, migHelper.getIdRequerimentTemisAntic());
		migHelper.setCodiRetorn(files > 0 ? 1 : -1);
		migHelper.setDescRetorn(files > 0 ? "Requeriment migrat" : "No existeix cap requeriment amb l'identificador de Temis "
				+ migHelper.getIdRequerimentTemisAntic());
		return migHelper;
	}

	/**
	 * Returns only the code and description of the procedure for the given language, or null when
	 * the view has no such row.
	 */
	public Grpvwprocediments obtenirDetallProcediment(String codiProcediment, String codiIdioma) {
		List<Grpvwprocediments> llista = getJdbcTemplate().query("SELECT * FROM GRPVWPROCEDIMENTS WHERE CODI_PROCEDIMENT = ? "
				+ "AND CODI_IDIOMA = ?", new RowMapper<Grpvwprocediments>() {
			public Grpvwprocediments mapRow(ResultSet rs, int fila) throws SQLException {
				Grpvwprocediments procediment = new Grpvwprocediments();
				procediment.setCodiProcediment(rs.getString("CODI_PROCEDIMENT"));
				procediment.setDescProcediment(rs.getString("DESC_PROCEDIMENT"));
				return procediment;
			}
		}, codiProcediment, codiIdioma);
		return TramitsRequerimentsBO.primer(llista);
	}

	/**
	 * Ceases the requirement through RequerimentsBO with "2", then stores the motive on the tràmit
	 * id that call returns. A null tràmit id becomes a business error. Database failures in either
	 * step are rethrown with key "1"; the business error itself is not a DataAccessException, so
	 * it passes through unchanged.
	 */
	public void realitzarCessamentReq(Grptbrequeriments requeriment, String motiu) throws JusticiaBusinessException {
		try {
			Long idTramit = requerimentsBO.cessarRequeriment(requeriment.getIdRequeriment(), "2");
			if (idTramit == null) {
				throw new JusticiaBusinessException(null, "2", "2", "El requeriment " + requeriment.getIdRequeriment() + " ja no és viu", null);
			}
			getJdbcTemplate().update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET CODI_MOTIU = ? WHERE ID_TRAMIT_REQ = ?", motiu, idTramit);
		} catch (DataAccessException e) {
			throw new JusticiaBusinessException(e, "1", "2", "Error cessant el requeriment " + requeriment.getIdRequeriment(), null);
		}
	}

	/**
	 * Asks Temis to cease the requirement before touching the pending table. On RemoteException,
	 * the pair is merged into GRPTBREQS_PENDENTS_CESSAR_T2, keyed by ID_REQUERIMENT so repeated
	 * failures keep one row, and the business error is thrown. On success, any pending row for the
	 * requirement is deleted.
	 */
	public void realitzarCessamentRequerimentTEMIS(long idRequeriment, Long idRequerimentTemis) throws JusticiaBusinessException {
		try {
			clientTemis.cessarRequeriment(idRequerimentTemis);
		} catch (RemoteException e) {
			getJdbcTemplate().update("MERGE INTO GRPTBREQS_PENDENTS_CESSAR_T2 (ID_REQUERIMENT, ID_REQUERIMENT_TEMIS) KEY (ID_REQUERIMENT) "
					+ "VALUES (?, ?)", idRequeriment, idRequerimentTemis);
			throw new JusticiaBusinessException(e, "grp.temis.error.cessament", "2",
					"Temis no ha cessat el requeriment " + idRequeriment + ": " + e.getMessage(), null);
		}
		getJdbcTemplate().update("DELETE FROM GRPTBREQS_PENDENTS_CESSAR_T2 WHERE ID_REQUERIMENT = ?", idRequeriment);
	}
}
