/*
 * Serializable holder for one document row attached to a tràmit: a numeric identifier, a String
 * reference to the stored PDF, a description and a modification date. It does no checking, so an
 * unset reference or date reads as null and an unset identifier as 0.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;
import java.util.Date;

/**
 * Document d'un tràmit (GRPTBDOCUMENTS_TRAMITS)
 */
public class GrptbdocumentsTramits implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idDocumentTramit;
	private String idDocumentumPdf;
	private String descDocument;
	private Date dataMdf;

	public String getIdDocumentumPdf() {
		return idDocumentumPdf;
	}

	public void setIdDocumentumPdf(String idDocumentumPdf) {
		this.idDocumentumPdf = idDocumentumPdf;
	}

	public String getDescDocument() {
		return descDocument;
	}

	public void setDescDocument(String descDocument) {
		this.descDocument = descDocument;
	}

	public Date getDataMdf() {
		return dataMdf;
	}

	public void setDataMdf(Date dataMdf) {
		this.dataMdf = dataMdf;
	}

	public long getIdDocumentTramit() {
		return idDocumentTramit;
	}

	public void setIdDocumentTramit(long idDocumentTramit) {
		this.idDocumentTramit = idDocumentTramit;
	}
}
