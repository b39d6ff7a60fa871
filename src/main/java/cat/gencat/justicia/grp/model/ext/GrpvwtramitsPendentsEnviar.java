/*
 * Flat row for a signed tràmit awaiting sending. It carries the requirement id, the tràmit id and
 * the tràmit type code directly, rather than through the nested GrptbtipusTramitsReq reference
 * used by GrptbtramitsRequeriments.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Tràmit signat pendent d'enviar (GRPVWTRAMITS_PENDENTS_ENVIAR)
 */
public class GrpvwtramitsPendentsEnviar implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idRequeriment;
	private long idTramitReq;
	private String codiTipusTramitReq;

	public long getIdRequeriment() {
		return idRequeriment;
	}

	public void setIdRequeriment(long idRequeriment) {
		this.idRequeriment = idRequeriment;
	}

	public long getIdTramitReq() {
		return idTramitReq;
	}

	public void setIdTramitReq(long idTramitReq) {
		this.idTramitReq = idTramitReq;
	}

	public String getCodiTipusTramitReq() {
		return codiTipusTramitReq;
	}

	public void setCodiTipusTramitReq(String codiTipusTramitReq) {
		this.codiTipusTramitReq = codiTipusTramitReq;
	}

}
