/*
 * Holds only a parameter's value, kept as a String, so numeric parameters must be parsed by the
 * caller.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Paràmetre (GRPTBPARAMETRES)
 */
public class Grptbparametres implements Serializable {

	private static final long serialVersionUID = 1L;

	private String valorParam;

	public String getValorParam() {
		return valorParam;
	}

	public void setValorParam(String valorParam) {
		this.valorParam = valorParam;
	}

}
