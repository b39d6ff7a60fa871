package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.GrptbestatRequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbreqsPendentsCessarT2;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Consultes i processos sobre els requeriments (GRPTBREQUERIMENTS)
 */
public class RequerimentsBO extends JdbcDaoSupport {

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
		if (llista.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.error.requerimentNoTrobat", "2",
					"No existeix el requeriment " + idRequeriment, null);
		}
		return llista.get(0);
	}

	public List<Grptbrequeriments> obtenirRequerimentsCessamentDataCaducitat() {
		throw new UnsupportedOperationException("Pendent");
	}

	public List<Grptbrequeriments> obtenirRequerimentsCessamentDataPrivacio() {
		throw new UnsupportedOperationException("Pendent");
	}

	public List<Grptbrequeriments> obtenirRequerimentsCessamentDataFiMesures() {
		throw new UnsupportedOperationException("Pendent");
	}

	public List<Grptbrequeriments> obtenirRequerimentsCessamentDataFiCitacio() {
		throw new UnsupportedOperationException("Pendent");
	}

	public List<GrptbreqsPendentsCessarT2> obtenirRequerimentsPendentsCessarT2() {
		throw new UnsupportedOperationException("Pendent");
	}

	public Map<String, Object> consultaRequerimentsEnviarComunicacions() {
		throw new UnsupportedOperationException("Pendent");
	}

	public boolean existeixTramitsEstatErroni() {
		throw new UnsupportedOperationException("Pendent");
	}

	public boolean existeixReqSignatsPendentsEnviar() {
		throw new UnsupportedOperationException("Pendent");
	}

	public boolean existeixRequerimentsSenseCorrespondenciaTemis() {
		throw new UnsupportedOperationException("Pendent");
	}

	public boolean existeixRequerimentsItineratsSenseCorrespondenciaTemis() {
		throw new UnsupportedOperationException("Pendent");
	}

	public List obtenirCorrespondenciesSIRAJ() {
		throw new UnsupportedOperationException("Pendent");
	}

	public String actualitzarEstatCorrespendeciaSIRAJ(String idCorrespondencia, String idEstat, String observacio) {
		throw new UnsupportedOperationException("Pendent");
	}
}
