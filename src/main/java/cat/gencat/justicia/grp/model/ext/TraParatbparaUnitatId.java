/*
 * Identifier part of TraParatbparaUnitat, holding a single unit code as a String; it defines no
 * equals or hashCode of its own.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Identificador del paral·lelisme d'unitat
 */
public class TraParatbparaUnitatId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codiUnitat;

	public String getCodiUnitat() {
		return codiUnitat;
	}

	public void setCodiUnitat(String codiUnitat) {
		this.codiUnitat = codiUnitat;
	}

}
