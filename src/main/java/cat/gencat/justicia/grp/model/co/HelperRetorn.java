/*
 * Serializable holder for the result of an itineration step. It holds a control code, an error
 * text, whether to send mail, and an indicator for a letter pending signature.
 */
package cat.gencat.justicia.grp.model.co;

import java.io.Serializable;

/**
 * Retorn intern dels processos d'itineració
 */
public class HelperRetorn implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codiControl;
	private String descError;
	/**
	 * Mail sending is on by default, so a new instance asks for it until a caller sets it to
	 * false.
	 */
	private boolean indEnviarMail = true;
	/**
	 * Stored as a String rather than a boolean; its values are whatever callers put in.
	 */
	private String existeixOficiPdtSignar;

	public Integer getCodiControl() {
		return codiControl;
	}

	public void setCodiControl(Integer codiControl) {
		this.codiControl = codiControl;
	}

	public String getDescError() {
		return descError;
	}

	public void setDescError(String descError) {
		this.descError = descError;
	}

	public boolean isIndEnviarMail() {
		return indEnviarMail;
	}

	public void setIndEnviarMail(boolean indEnviarMail) {
		this.indEnviarMail = indEnviarMail;
	}

	public String getExisteixOficiPdtSignar() {
		return existeixOficiPdtSignar;
	}

	public void setExisteixOficiPdtSignar(String existeixOficiPdtSignar) {
		this.existeixOficiPdtSignar = existeixOficiPdtSignar;
	}

}
