/*
 * Pairs a local requirement id with its Temis id for a requirement awaiting cessation. The local
 * id is a primitive long, while the Temis id is a boxed Long and may be null, as for a requirement
 * created without one.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Requeriment pendent de cessar a Temis (GRPTBREQS_PENDENTS_CESSAR_T2)
 */
public class GrptbreqsPendentsCessarT2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idRequeriment;
	private Long idRequerimentTemis;

	public long getIdRequeriment() {
		return idRequeriment;
	}

	public void setIdRequeriment(long idRequeriment) {
		this.idRequeriment = idRequeriment;
	}

	public Long getIdRequerimentTemis() {
		return idRequerimentTemis;
	}

	public void setIdRequerimentTemis(Long idRequerimentTemis) {
		this.idRequerimentTemis = idRequerimentTemis;
	}

}
