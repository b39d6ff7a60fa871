/*
 * Holds a signature request identifier as a boxed Long, so it can be null rather than 0 when
 * unset.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Sol·licitud de signatura (GRPTBSIGNATURES)
 */
public class Grptbsignatures implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idSignatura;

	public Long getIdSignatura() {
		return idSignatura;
	}

	public void setIdSignatura(Long idSignatura) {
		this.idSignatura = idSignatura;
	}

}
