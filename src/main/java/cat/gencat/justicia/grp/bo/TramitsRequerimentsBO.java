/*
 * Reads and writes the tràmits of requirements in GRPTBTRAMITS_REQUERIMENTS through the inherited
 * JDBC template. MAPEJADOR_TRAMIT turns a row into a GrptbtramitsRequeriments with its type and
 * state objects, and each lookup returns the first match or null through primer. altaTramit clears
 * the last flag on a requirement's tràmits before inserting the new one flagged 'S'.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.grp.model.ext.GrptbestatsTramits;
import cat.gencat.justicia.grp.model.ext.GrptbtipusTramitsReq;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Consulta dels tràmits dels requeriments (GRPTBTRAMITS_REQUERIMENTS)
 */
public class TramitsRequerimentsBO extends JdbcDaoSupport {

	/**
	 * Type and state are built as new objects that hold only their codes, so getGrptbestatsTramits
	 * is never null on a mapped tràmit.
	 */
	static final RowMapper<GrptbtramitsRequeriments> MAPEJADOR_TRAMIT = new RowMapper<GrptbtramitsRequeriments>() {
		public GrptbtramitsRequeriments mapRow(ResultSet rs, int fila) throws SQLException {
			GrptbtramitsRequeriments tramit = new GrptbtramitsRequeriments();
			tramit.setIdTramitReq(rs.getLong("ID_TRAMIT_REQ"));
			tramit.setIndItineracio(rs.getString("IND_ITINERACIO"));
			tramit.setIndUltimTramit(rs.getString("IND_ULTIM_TRAMIT"));
			GrptbtipusTramitsReq tipus = new GrptbtipusTramitsReq();
			tipus.setCodiTipusTramitReq(rs.getString("CODI_TIPUS_TRAMIT_REQ"));
			tramit.setGrptbtipusTramitsReq(tipus);
			GrptbestatsTramits estat = new GrptbestatsTramits();
			estat.setIdEstatTramit(rs.getString("ID_ESTAT_TRAMIT"));
			tramit.setGrptbestatsTramits(estat);
			return tramit;
		}
	};

	public GrptbtramitsRequeriments obtenir(long idTramitReq) {
		return primer(getJdbcTemplate().query(
				"SELECT * FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_TRAMIT_REQ = ?", MAPEJADOR_TRAMIT, idTramitReq));
	}

	/**
	 * The last tràmit is the row flagged IND_ULTIM_TRAMIT = 'S'. The result is null when the
	 * requirement has none.
	 */
	public GrptbtramitsRequeriments obtenirUltimTramit(long idRequeriment) {
		return primer(getJdbcTemplate().query(
				"SELECT * FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_REQUERIMENT = ? AND IND_ULTIM_TRAMIT = 'S'",
				MAPEJADOR_TRAMIT, idRequeriment));
	}

	/**
	 * Null both when no tràmit has this id and when its ID_SOL_SIG column is null.
	 */
	public Long obtenirIdSolSig(long idTramitReq) {
		return primer(getJdbcTemplate().queryForList(
				"SELECT ID_SOL_SIG FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_TRAMIT_REQ = ?", Long.class, idTramitReq));
	}

	/**
	 * Dona d'alta un tràmit del requeriment, que passa a ser-ne l'últim
	 */
	public long altaTramit(long idRequeriment, String codiTipus, String idEstat, String indItineracio, String indUrgent) {
		// Clearing every flag first is what leaves the inserted row as the only 'S' one. Unless
		// both statements share a transaction, a failed insert leaves the requirement with no
		// tràmit flagged.
		getJdbcTemplate().update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET IND_ULTIM_TRAMIT = 'N' WHERE ID_REQUERIMENT = ?", idRequeriment);
		// The generated ID_TRAMIT_REQ is read back from the insert itself, in the same statement.
		return getJdbcTemplate().queryForObject("SELECT ID_TRAMIT_REQ FROM FINAL TABLE (INSERT INTO GRPTBTRAMITS_REQUERIMENTS "
				+ "(ID_REQUERIMENT, CODI_TIPUS_TRAMIT_REQ, ID_ESTAT_TRAMIT, IND_ITINERACIO, IND_ULTIM_TRAMIT, IND_URGENT) "
				+ "VALUES (?, ?, ?, ?, 'S', ?))", Long.class, idRequeriment, codiTipus, idEstat, indItineracio, indUrgent);
	}

	/** El primer element de la llista, o null si és buida */
	static <T> T primer(List<T> llista) {
		return llista.isEmpty() ? null : llista.get(0);
	}
}
