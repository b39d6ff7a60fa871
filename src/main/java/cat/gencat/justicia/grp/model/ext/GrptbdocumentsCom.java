/*
 * Carries one document value as a String, read and written only through its accessor pair, with no
 * checks.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Document d'una comunicació (GRPTBDOCUMENTS_COM)
 */
public class GrptbdocumentsCom implements Serializable {

	private static final long serialVersionUID = 1L;

	private String document;

	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

}
