/*
 * Looks up the signature row for a signature request id through the JDBC template inherited from
 * JdbcDaoSupport. It wraps the row's ID_SIGNATURA in a new Grptbsignatures object that has no
 * other field set.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.Grptbsignatures;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Consulta de les sol·licituds de signatura (GRPTBSIGNATURES)
 */
public class SignaturesBO extends JdbcDaoSupport {

	public Grptbsignatures obtenirGrptbsignatures(Long idSolSig) throws JusticiaBusinessException {
		List<Long> ids = getJdbcTemplate().queryForList(
				"SELECT ID_SIGNATURA FROM GRPTBSIGNATURES WHERE ID_SOL_SIG = ?", Long.class, idSolSig);
		// An empty result is a business error with code 2, so the method never returns null.
		if (ids.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.itineracions.error.signatura", "2",
					"No existeix la sol·licitud de signatura " + idSolSig, null);
		}
		Grptbsignatures signatura = new Grptbsignatures();
		// The query has no ORDER BY, so if several rows match, the first row the database returns
		// wins.
		signatura.setIdSignatura(ids.get(0));
		return signatura;
	}
}
