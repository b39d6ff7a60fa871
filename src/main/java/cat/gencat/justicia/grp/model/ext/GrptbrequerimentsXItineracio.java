/*
 * Serializable snapshot of a requirement's earlier placement. Each field ending in Ant has the
 * same type as its counterpart in Grptbrequeriments: unit, procedure code, number, year, section,
 * functional unit type, jurisdiction area, Temis id and nigPpal. grptbrequeriments links the
 * snapshot to the requirement it describes. codiDifusio and the state have no earlier copy here.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Dades anteriors d'un requeriment itinerat (GRPTBREQUERIMENTS_X_ITINERACIO)
 */
public class GrptbrequerimentsXItineracio implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idUnitatAnt;
	private String codiProcedimentAnt;
	private int numProcedimentAnt;
	private short anyProcedimentAnt;
	private String seccioAnt;
	private String codiTipusUnitatFunAnt;
	private String codiAmbitJurisAnt;
	/**
	 * Boxed like idRequerimentTemis, so an earlier absence of a Temis id is kept as null rather
	 * than 0.
	 */
	private Long idRequerimentTemisAnt;
	private String nigPpalAnt;
	/**
	 * Link to the requirement these earlier values belong to; it stays null until set.
	 */
	private Grptbrequeriments grptbrequeriments;

	public int getIdUnitatAnt() {
		return idUnitatAnt;
	}

	public void setIdUnitatAnt(int idUnitatAnt) {
		this.idUnitatAnt = idUnitatAnt;
	}

	public String getCodiProcedimentAnt() {
		return codiProcedimentAnt;
	}

	public void setCodiProcedimentAnt(String codiProcedimentAnt) {
		this.codiProcedimentAnt = codiProcedimentAnt;
	}

	public int getNumProcedimentAnt() {
		return numProcedimentAnt;
	}

	public void setNumProcedimentAnt(int numProcedimentAnt) {
		this.numProcedimentAnt = numProcedimentAnt;
	}

	public short getAnyProcedimentAnt() {
		return anyProcedimentAnt;
	}

	public void setAnyProcedimentAnt(short anyProcedimentAnt) {
		this.anyProcedimentAnt = anyProcedimentAnt;
	}

	public String getSeccioAnt() {
		return seccioAnt;
	}

	public void setSeccioAnt(String seccioAnt) {
		this.seccioAnt = seccioAnt;
	}

	public Grptbrequeriments getGrptbrequeriments() {
		return grptbrequeriments;
	}

	public void setGrptbrequeriments(Grptbrequeriments grptbrequeriments) {
		this.grptbrequeriments = grptbrequeriments;
	}

	public String getCodiTipusUnitatFunAnt() {
		return codiTipusUnitatFunAnt;
	}

	public void setCodiTipusUnitatFunAnt(String codiTipusUnitatFunAnt) {
		this.codiTipusUnitatFunAnt = codiTipusUnitatFunAnt;
	}

	public String getCodiAmbitJurisAnt() {
		return codiAmbitJurisAnt;
	}

	public void setCodiAmbitJurisAnt(String codiAmbitJurisAnt) {
		this.codiAmbitJurisAnt = codiAmbitJurisAnt;
	}

	public Long getIdRequerimentTemisAnt() {
		return idRequerimentTemisAnt;
	}

	public void setIdRequerimentTemisAnt(Long idRequerimentTemisAnt) {
		this.idRequerimentTemisAnt = idRequerimentTemisAnt;
	}

	public String getNigPpalAnt() {
		return nigPpalAnt;
	}

	public void setNigPpalAnt(String nigPpalAnt) {
		this.nigPpalAnt = nigPpalAnt;
	}
}
