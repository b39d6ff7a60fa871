/*
 * Wraps one String code for a tràmit type, such as the MD, AL, RC or CE codes written by the
 * tests; GrptbtramitsRequeriments refers to it.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Tipus de tràmit
 */
public class GrptbtipusTramitsReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codiTipusTramitReq;

	public String getCodiTipusTramitReq() {
		return codiTipusTramitReq;
	}

	public void setCodiTipusTramitReq(String codiTipusTramitReq) {
		this.codiTipusTramitReq = codiTipusTramitReq;
	}

}
