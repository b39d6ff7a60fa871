/*
 * Serializable holder for an audit reconciliation record: an id, a file name, a discarded flag, a
 * state id, and the contents and result, both held as Strings. Values are stored as given, with no
 * validation or derivation.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Quadrament d'auditoria (GRPTBQUADRAMENT_AUDITORIA)
 */
public class GrptbquadramentAuditoria implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idQuadrament;
	private String nomFitxer;
	/**
	 * Primitive boolean, so the flag is never unknown: it reads false until set.
	 */
	private boolean descartat;
	private String idEstat;
	private String contingut;
	private String resultat;

	public long getIdQuadrament() {
		return idQuadrament;
	}

	public void setIdQuadrament(long idQuadrament) {
		this.idQuadrament = idQuadrament;
	}

	public String getNomFitxer() {
		return nomFitxer;
	}

	public void setNomFitxer(String nomFitxer) {
		this.nomFitxer = nomFitxer;
	}

	public boolean isDescartat() {
		return descartat;
	}

	public void setDescartat(boolean descartat) {
		this.descartat = descartat;
	}

	public String getIdEstat() {
		return idEstat;
	}

	public void setIdEstat(String idEstat) {
		this.idEstat = idEstat;
	}

	public String getContingut() {
		return contingut;
	}

	public void setContingut(String contingut) {
		this.contingut = contingut;
	}

	public String getResultat() {
		return resultat;
	}

	public void setResultat(String resultat) {
		this.resultat = resultat;
	}
}
