package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Comunicació a Mossos (GRPTBCOMUNICACIONS)
 */
public class Grptbcomunicacions implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idComunicacio;
	private Grptbrequeriments grptbrequeriments;
	private GrptbtramitsRequeriments grptbtramitsRequeriments;
	private GrptbtipusTramitsReq grptbtipusTramitsReq;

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

}
