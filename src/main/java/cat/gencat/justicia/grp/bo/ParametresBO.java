/*
 * Reads one configuration value from GRPTBPARAMETRES by its code and returns it in a
 * Grptbparametres that has only valorParam set.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.Grptbparametres;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Consulta dels paràmetres del GRP (GRPTBPARAMETRES)
 */
public class ParametresBO extends JdbcDaoSupport {

	public Grptbparametres obtenirDetall(String codiParam) throws JusticiaBusinessException {
		List<String> valors = getJdbcTemplate().queryForList(
				"SELECT VALOR_PARAM FROM GRPTBPARAMETRES WHERE CODI_PARAM = ?", String.class, codiParam);
		// A missing code raises a business exception with code 2; when several rows match, the
		// first row returned is used.
		if (valors.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.itineracions.error.parametre", "2",
					"No existeix el paràmetre " + codiParam, null);
		}
		Grptbparametres parametre = new Grptbparametres();
		parametre.setValorParam(valors.get(0));
		return parametre;
	}
}
