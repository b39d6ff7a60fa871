/*
 * Model of one communication row, linked to its requirement, to the tràmit that produced it and to
 * that tràmit's type, plus a state code and an error text. The links are object references set by
 * callers, so each stays null until set.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Comunicació a Mossos (GRPTBCOMUNICACIONS)
 */
public class Grptbcomunicacions implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so a communication whose id was never set reads as 0.
	 */
	private long idComunicacio;
	private Grptbrequeriments grptbrequeriments;
	private GrptbtramitsRequeriments grptbtramitsRequeriments;
	private GrptbtipusTramitsReq grptbtipusTramitsReq;
	/**
	 * State codes written by the SQL in this code include 'RE' in SrvRespostaRequerimentBO and
	 * 'AN', replacing 'PE' or 'ER', in TemisBO.
	 */
	private String idEstatComunicacio;
	/**
	 * Free error text with no length check here.
	 */
	private String descError;

	public long getIdComunicacio() {
		return idComunicacio;
	}

	public void setIdComunicacio(long idComunicacio) {
		this.idComunicacio = idComunicacio;
	}

	public Grptbrequeriments getGrptbrequeriments() {
		return grptbrequeriments;
	}

	public void setGrptbrequeriments(Grptbrequeriments grptbrequeriments) {
		this.grptbrequeriments = grptbrequeriments;
	}

	public GrptbtramitsRequeriments getGrptbtramitsRequeriments() {
		return grptbtramitsRequeriments;
	}

	public void setGrptbtramitsRequeriments(GrptbtramitsRequeriments grptbtramitsRequeriments) {
		this.grptbtramitsRequeriments = grptbtramitsRequeriments;
	}

	public GrptbtipusTramitsReq getGrptbtipusTramitsReq() {
		return grptbtipusTramitsReq;
	}

	public void setGrptbtipusTramitsReq(GrptbtipusTramitsReq grptbtipusTramitsReq) {
		this.grptbtipusTramitsReq = grptbtipusTramitsReq;
	}

	public String getIdEstatComunicacio() {
		return idEstatComunicacio;
	}

	public void setIdEstatComunicacio(String idEstatComunicacio) {
		this.idEstatComunicacio = idEstatComunicacio;
	}

	public String getDescError() {
		return descError;
	}

	public void setDescError(String descError) {
		this.descError = descError;
	}
}
