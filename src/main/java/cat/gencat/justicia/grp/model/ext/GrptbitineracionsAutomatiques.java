/*
 * Serializable holder for one automatic itineration row: its identifier, a retry count, a state
 * code and description, and two parallel sets of procedure coordinates, one with the Proc suffix
 * and one with the Dest suffix. Each set holds a unit id, procedure code, number, year and
 * functional unit type code. Nothing is computed here, and primitive fields start at 0 when unset,
 * so a zero unit, number or year cannot be told apart from a missing value.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Itineració automàtica (GRPTBITINERACIONS_AUTOMATIQUES)
 */
public class GrptbitineracionsAutomatiques implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idItineracio;
	/**
	 * Retry counter kept as a long; a new instance starts it at 0.
	 */
	private long numReintents;
	private String idEstatItineracio;
	private String descItineracio;
	/**
	 * The Proc coordinates use the same types as the matching Grptbrequeriments fields (idUnitat,
	 * codiProcediment, numProcediment, anyProcediment, codiTipusUnitatFun, codiAmbitJuris), so
	 * values can be copied across without conversion.
	 */
	private int idUnitatProc;
	/**
	 * Years are held as short, which fits four-digit values such as 2025 but nothing above 32767.
	 */
	private short anyProcedimentProc;
	private int numProcedimentProc;
	private String codiProcedimentProc;
	private String codiAmbitJurisProc;
	private String codiTipusUnitatFunProc;
	/**
	 * The Dest set has no jurisdiction-area field, so only unit, procedure code, number, year and
	 * functional unit type can be given for the destination.
	 */
	private int idUnitatDest;
	private String codiProcedimentDest;
	private int numProcedimentDest;
	private short anyProcedimentDest;
	private String codiTipusUnitatFunDest;

	public long getIdItineracio() {
		return idItineracio;
	}

	public void setIdItineracio(long idItineracio) {
		this.idItineracio = idItineracio;
	}

	public long getNumReintents() {
		return numReintents;
	}

	public void setNumReintents(long numReintents) {
		this.numReintents = numReintents;
	}

	public String getIdEstatItineracio() {
		return idEstatItineracio;
	}

	public void setIdEstatItineracio(String idEstatItineracio) {
		this.idEstatItineracio = idEstatItineracio;
	}

	public String getDescItineracio() {
		return descItineracio;
	}

	public void setDescItineracio(String descItineracio) {
		this.descItineracio = descItineracio;
	}

	public int getIdUnitatProc() {
		return idUnitatProc;
	}

	public void setIdUnitatProc(int idUnitatProc) {
		this.idUnitatProc = idUnitatProc;
	}

	public short getAnyProcedimentProc() {
		return anyProcedimentProc;
	}

	public void setAnyProcedimentProc(short anyProcedimentProc) {
		this.anyProcedimentProc = anyProcedimentProc;
	}

	public int getNumProcedimentProc() {
		return numProcedimentProc;
	}

	public void setNumProcedimentProc(int numProcedimentProc) {
		this.numProcedimentProc = numProcedimentProc;
	}

	public String getCodiProcedimentProc() {
		return codiProcedimentProc;
	}

	public void setCodiProcedimentProc(String codiProcedimentProc) {
		this.codiProcedimentProc = codiProcedimentProc;
	}

	public void setCodiAmbitJurisProc(String codiAmbitJurisProc) {
		this.codiAmbitJurisProc = codiAmbitJurisProc;
	}

	public void setCodiTipusUnitatFunProc(String codiTipusUnitatFunProc) {
		this.codiTipusUnitatFunProc = codiTipusUnitatFunProc;
	}

	public int getIdUnitatDest() {
		return idUnitatDest;
	}

	public void setIdUnitatDest(int idUnitatDest) {
		this.idUnitatDest = idUnitatDest;
	}

	public String getCodiProcedimentDest() {
		return codiProcedimentDest;
	}

	public void setCodiProcedimentDest(String codiProcedimentDest) {
		this.codiProcedimentDest = codiProcedimentDest;
	}

	public int getNumProcedimentDest() {
		return numProcedimentDest;
	}

	public void setNumProcedimentDest(int numProcedimentDest) {
		this.numProcedimentDest = numProcedimentDest;
	}

	public short getAnyProcedimentDest() {
		return anyProcedimentDest;
	}

	public void setAnyProcedimentDest(short anyProcedimentDest) {
		this.anyProcedimentDest = anyProcedimentDest;
	}

	public String getCodiTipusUnitatFunDest() {
		return codiTipusUnitatFunDest;
	}

	public void setCodiTipusUnitatFunDest(String codiTipusUnitatFunDest) {
		this.codiTipusUnitatFunDest = codiTipusUnitatFunDest;
	}
}
