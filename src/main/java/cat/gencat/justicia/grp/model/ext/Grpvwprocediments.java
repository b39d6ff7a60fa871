/*
 * Pairs a procedure code, such as DP in the tests, with its description; both are plain Strings
 * and nothing here looks up or validates them.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Procediment (GRPVWPROCEDIMENTS)
 */
public class Grpvwprocediments implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codiProcediment;
	private String descProcediment;

	public String getCodiProcediment() {
		return codiProcediment;
	}

	public void setCodiProcediment(String codiProcediment) {
		this.codiProcediment = codiProcediment;
	}

	public String getDescProcediment() {
		return descProcediment;
	}

	public void setDescProcediment(String descProcediment) {
		this.descProcediment = descProcediment;
	}
}
