/*
 * Carries the old and new Temis ids into a migration and brings back its result.
 * TemisBO.modificarRequerimentTemis2 fills codiRetorn and descRetorn on the same instance it
 * receives and returns it.
 */
package cat.gencat.justicia.grp.model.co;

import java.io.Serializable;

/**
 * Dades de la migració d'un requeriment a un nou identificador de Temis
 */
public class MigracioHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idRequerimentTemisAntic;
	private Long idRequerimentTemisNou;
	/**
	 * 1 when at least one requirement was migrated, -1 when none had the old id. It is null until
	 * a migration has run.
	 */
	private Integer codiRetorn;
	private String descRetorn;

	public Long getIdRequerimentTemisAntic() {
		return idRequerimentTemisAntic;
	}

	public void setIdRequerimentTemisAntic(Long idRequerimentTemisAntic) {
		this.idRequerimentTemisAntic = idRequerimentTemisAntic;
	}

	public Long getIdRequerimentTemisNou() {
		return idRequerimentTemisNou;
	}

	public void setIdRequerimentTemisNou(Long idRequerimentTemisNou) {
		this.idRequerimentTemisNou = idRequerimentTemisNou;
	}

	public Integer getCodiRetorn() {
		return codiRetorn;
	}

	public void setCodiRetorn(Integer codiRetorn) {
		this.codiRetorn = codiRetorn;
	}

	public String getDescRetorn() {
		return descRetorn;
	}

	public void setDescRetorn(String descRetorn) {
		this.descRetorn = descRetorn;
	}
}
