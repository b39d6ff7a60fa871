/*
 * Reads and updates requirements in GRPTBREQUERIMENTS and related tables with Spring JDBC. Full
 * requirement rows go through a shared RowMapper, while the smaller views use inline mappers.
 * State changes are plain UPDATEs whose WHERE clauses limit which rows move, and new tràmits are
 * created through TramitsRequerimentsBO. Sending limits come from ParametresBO, and the exists
 * checks count rows to answer yes or no.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.GrptbestatRequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbreqsPendentsCessarT2;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrpvwtramitsPendentsEnviar;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Consultes i processos sobre els requeriments (GRPTBREQUERIMENTS)
 */
public class RequerimentsBO extends JdbcDaoSupport {

	private ParametresBO parametresBO;
	private TramitsRequerimentsBO tramitsRequerimentsBO;

	public void setParametresBO(ParametresBO parametresBO) {
		this.parametresBO = parametresBO;
	}

	public void setTramitsRequerimentsBO(TramitsRequerimentsBO tramitsRequerimentsBO) {
		this.tramitsRequerimentsBO = tramitsRequerimentsBO;
	}

	/**
	 * Package-visible so other classes in the package can reuse it. JDBC getInt and getLong read
	 * NULL as 0, so the Temis id uses getObject with Long.class to keep null; the state object
	 * carries only its id.
	 */
	static final RowMapper<Grptbrequeriments> MAPEJADOR_REQUERIMENT = new RowMapper<Grptbrequeriments>() {
		public Grptbrequeriments mapRow(ResultSet rs, int fila) throws SQLException {
			Grptbrequeriments req = new Grptbrequeriments();
			req.setIdRequeriment(rs.getLong("ID_REQUERIMENT"));
			req.setIdRequerimentTemis(rs.getObject("ID_REQUERIMENT_TEMIS", Long.class));
			req.setIdUnitat(rs.getInt("ID_UNITAT"));
			req.setCodiProcediment(rs.getString("CODI_PROCEDIMENT"));
			req.setNumProcediment(rs.getInt("NUM_PROCEDIMENT"));
			req.setAnyProcediment(rs.getShort("ANY_PROCEDIMENT"));
			req.setSeccio(rs.getString("SECCIO"));
			req.setCodiTipusUnitatFun(rs.getString("CODI_TIPUS_UNITAT_FUN"));
			req.setCodiAmbitJuris(rs.getString("CODI_AMBIT_JURIS"));
			req.setNigPpal(rs.getString("NIG_PPAL"));
			req.setCodiDifusio(rs.getString("CODI_DIFUSIO"));
			GrptbestatRequeriments estat = new GrptbestatRequeriments();
			estat.setIdEstatRequeriment(rs.getString("ID_ESTAT_REQUERIMENT"));
			req.setGrptbestatRequeriments(estat);
			return req;
		}
	};

	public Grptbrequeriments obtenirRequeriment(long idRequeriment) throws JusticiaBusinessException {
		List<Grptbrequeriments> llista = getJdbcTemplate().query(
				"SELECT * FROM GRPTBREQUERIMENTS WHERE ID_REQUERIMENT = ?", MAPEJADOR_REQUERIMENT, idRequeriment);
		// A missing row raises a business exception with code 2 instead of returning null.
		if (llista.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.error.requerimentNoTrobat", "2",
					"No existeix el requeriment " + idRequeriment, null);
		}
		return llista.get(0);
	}

	/** Anul·la el requeriment: estat anul·lat, els tràmits pendents anul·lats i un tràmit AN nou */
	void anularRequeriment(long idRequeriment) {
		getJdbcTemplate().update("UPDATE GRPTBREQUERIMENTS SET ID_ESTAT_REQUERIMENT = '4' WHERE ID_REQUERIMENT = ?", idRequeriment);
		// Only pending tràmits in states 1, 2 and 11 are cancelled; tràmits in other states keep
		// theirs.
		getJdbcTemplate().update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET ID_ESTAT_TRAMIT = '4' WHERE ID_REQUERIMENT = ? "
				+ "AND ID_ESTAT_TRAMIT IN ('1', '2', '11')", idRequeriment);
		// Runs after the update above, so this new tràmit in state 1 is not cancelled by that
		// update.
		tramitsRequerimentsBO.altaTramit(idRequeriment, "AN", "1", "N", "N");
	}

	/**
	 * Cessa el requeriment viu amb un tràmit CE urgent (el procés d'enviament l'envia primer i l'avisa a Temis)
	 * @return el tràmit CE, o null si el requeriment ja no era viu
	 */
	Long cessarRequeriment(long idRequeriment, String idEstatTramit) {
		// The state condition makes this a check-and-set: only a live requirement (state 1) moves
		// to 6. A second call updates zero rows and creates no duplicate CE tràmit.
		if (getJdbcTemplate().update("UPDATE GRPTBREQUERIMENTS SET ID_ESTAT_REQUERIMENT = '6' WHERE ID_REQUERIMENT = ? "
				+ "AND ID_ESTAT_REQUERIMENT = '1'", idRequeriment) == 0) {
			return null;
		}
		return tramitsRequerimentsBO.altaTramit(idRequeriment, "CE", idEstatTramit, "N", "S");
	}

	public List<Grptbrequeriments> obtenirRequerimentsCessamentDataCaducitat() {
		return obtenirRequerimentsVius("DATA_CADUCITAT < CURRENT_DATE");
	}

	public List<Grptbrequeriments> obtenirRequerimentsCessamentDataPrivacio() {
		return obtenirRequerimentsVius("DATA_PRIVACIO < CURRENT_DATE");
	}

	public List<Grptbrequeriments> obtenirRequerimentsCessamentDataFiMesures() {
		return obtenirRequerimentsVius("DATA_FI_MESURES < CURRENT_DATE");
	}

	public List<Grptbrequeriments> obtenirRequerimentsCessamentDataFiCitacio() {
		// A citation expiry also requires IND_SEGUENT_DIA_HABIL = 'N'.
		return obtenirRequerimentsVius("DATA_CITACIO < CURRENT_DATE AND IND_SEGUENT_DIA_HABIL = 'N'");
	}

	private List<Grptbrequeriments> obtenirRequerimentsVius(String condicio) {
		// condicio is appended to the SQL as it stands, so it must be a complete condition on
		// GRPTBREQUERIMENTS columns. Ordering by id keeps the processing order stable.
		return getJdbcTemplate().query("SELECT * FROM GRPTBREQUERIMENTS WHERE ID_ESTAT_REQUERIMENT = '1' AND " + condicio
				+ " ORDER BY ID_REQUERIMENT", MAPEJADOR_REQUERIMENT);
	}

	public List<GrptbreqsPendentsCessarT2> obtenirRequerimentsPendentsCessarT2() {
		return getJdbcTemplate().query("SELECT * FROM GRPTBREQS_PENDENTS_CESSAR_T2 ORDER BY ID_REQUERIMENT",
				new RowMapper<GrptbreqsPendentsCessarT2>() {
			public GrptbreqsPendentsCessarT2 mapRow(ResultSet rs, int fila) throws SQLException {
				GrptbreqsPendentsCessarT2 pendent = new GrptbreqsPendentsCessarT2();
				pendent.setIdRequeriment(rs.getLong("ID_REQUERIMENT"));
				pendent.setIdRequerimentTemis(rs.getObject("ID_REQUERIMENT_TEMIS", Long.class));
				return pendent;
			}
		});
	}

	/**
	 * The map holds codiRetorn (always 0 here, since failures throw), iterators over the urgent
	 * and non-urgent pending tràmits, and the two sending limits as Integers.
	 */
	public Map<String, Object> consultaRequerimentsEnviarComunicacions() throws JusticiaBusinessException {
		Map<String, Object> retorn = new HashMap<String, Object>();
		retorn.put("codiRetorn", 0);
		retorn.put("itUrgents", obtenirTramitsPendentsEnviar("S"));
		retorn.put("itNoUrgents", obtenirTramitsPendentsEnviar("N"));
		// A missing parameter throws JusticiaBusinessException, and a non-numeric value throws
		// NumberFormatException.
		retorn.put("maximMossos", Integer.valueOf(parametresBO.obtenirDetall("MAXIM_ENVIAMENTS_MOSSOS").getValorParam()));
		retorn.put("maximGlobal", Integer.valueOf(parametresBO.obtenirDetall("MAXIM_ENVIAMENTS_GLOBAL").getValorParam()));
		return retorn;
	}

	/**
	 * query loads all rows into a list first, so the returned iterator walks memory and holds no
	 * open cursor.
	 */
	private Iterator<GrpvwtramitsPendentsEnviar> obtenirTramitsPendentsEnviar(String indUrgent) {
		// COALESCE counts a null IND_URGENT as N, so those tràmits go to the non-urgent list; rows
		// come oldest tràmit date first, then by id.
		return getJdbcTemplate().query("SELECT * FROM GRPVWTRAMITS_PENDENTS_ENVIAR WHERE COALESCE(IND_URGENT, 'N') = ? "
				+ "ORDER BY DATA_TRAMIT, ID_TRAMIT_REQ", new RowMapper<GrpvwtramitsPendentsEnviar>() {
			public GrpvwtramitsPendentsEnviar mapRow(ResultSet rs, int fila) throws SQLException {
				GrpvwtramitsPendentsEnviar tramit = new GrpvwtramitsPendentsEnviar();
				tramit.setIdRequeriment(rs.getLong("ID_REQUERIMENT"));
				tramit.setIdTramitReq(rs.getLong("ID_TRAMIT_REQ"));
				tramit.setCodiTipusTramitReq(rs.getString("CODI_TIPUS_TRAMIT_REQ"));
				return tramit;
			}
		}, indUrgent).iterator();
	}

	public boolean existeixTramitsEstatErroni() {
		return existeix("SELECT COUNT(*) FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_ESTAT_TRAMIT = '9'");
	}

	public boolean existeixReqSignatsPendentsEnviar() {
		return existeix("SELECT COUNT(*) FROM GRPVWTRAMITS_PENDENTS_ENVIAR");
	}

	public boolean existeixRequerimentsSenseCorrespondenciaTemis() {
		return existeix("SELECT COUNT(*) FROM GRPTBREQUERIMENTS WHERE ID_ESTAT_REQUERIMENT = '1' AND ID_REQUERIMENT_TEMIS IS NULL");
	}

	public boolean existeixRequerimentsItineratsSenseCorrespondenciaTemis() {
		// Counts requirements without a Temis id that appear in at least one itinerary, whatever
		// their state.
		return existeix("SELECT COUNT(*) FROM GRPTBREQUERIMENTS r WHERE r.ID_REQUERIMENT_TEMIS IS NULL AND EXISTS "
				+ "(SELECT 1 FROM GRPTBREQUERIMENTS_X_ITINERACIO x WHERE x.ID_REQUERIMENT = r.ID_REQUERIMENT)");
	}

	private boolean existeix(String sqlComptar) {
		// COUNT(*) always returns exactly one row, so any positive count gives true.
		return getJdbcTemplate().queryForObject(sqlComptar, Integer.class) > 0;
	}

	public List obtenirCorrespondenciesSIRAJ() {
		List<Object[]> files = new ArrayList<Object[]>();
		for (Map<String, Object> fila : getJdbcTemplate().queryForList("SELECT ID_CORRESPONDENCIA, ID_REQUERIMENT, CODI_SIRAJ "
				+ "FROM GRPTBCORRESPONDENCIES_SIRAJ WHERE ID_ESTAT = 'P' ORDER BY ID_CORRESPONDENCIA")) {
			// Spring's column maps keep the SELECT column order, so each array is
			// [ID_CORRESPONDENCIA, ID_REQUERIMENT, CODI_SIRAJ]; only rows in state P are read.
			files.add(fila.values().toArray());
		}
		return files;
	}

	/**
	 * Reports the outcome as text instead of throwing: OK when a row was updated, otherwise a
	 * message for an unknown or non-numeric id. Example: "abc" fails Long.valueOf and returns the
	 * invalid-id message without touching the database.
	 */
	public String actualitzarEstatCorrespendeciaSIRAJ(String idCorrespondencia, String idEstat, String observacio) {
		try {
			if (getJdbcTemplate().update("UPDATE GRPTBCORRESPONDENCIES_SIRAJ SET ID_ESTAT = ?, OBSERVACIO = ? WHERE ID_CORRESPONDENCIA = ?",
					idEstat, observacio, Long.valueOf(idCorrespondencia)) == 0) {
				return "No existeix la correspondència " + idCorrespondencia;
			}
			return "OK";
		} catch (NumberFormatException e) {
			return "Identificador de correspondència no vàlid: " + idCorrespondencia;
		}
	}
}
