/*
 * Serializable holder for a requirement: its local id, an optional Temis id, the procedure it
 * belongs to (unit, procedure code, number, year, section, functional unit type, jurisdiction
 * area), nigPpal, a diffusion code and its state object. It only stores values. The state is held
 * as a GrptbestatRequeriments reference rather than a bare code, so readers go through
 * getGrptbestatRequeriments().getIdEstatRequeriment() and must handle a null reference.
 */
package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Requeriment (GRPTBREQUERIMENTS)
 */
public class Grptbrequeriments implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idRequeriment;
	/**
	 * Boxed Long: null means the requirement has no Temis identifier, which a primitive long could
	 * not express.
	 */
	private Long idRequerimentTemis;
	private int idUnitat;
	private String codiProcediment;
	private int numProcediment;
	/**
	 * Year kept as short, enough for values like 2024.
	 */
	private short anyProcediment;
	private String seccio;
	private String codiTipusUnitatFun;
	private String codiAmbitJuris;
	private String nigPpal;
	private String codiDifusio;
	/**
	 * Null until set, in which case the requirement carries no state code.
	 */
	private GrptbestatRequeriments grptbestatRequeriments;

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

	public int getIdUnitat() {
		return idUnitat;
	}

	public void setIdUnitat(int idUnitat) {
		this.idUnitat = idUnitat;
	}

	public String getCodiProcediment() {
		return codiProcediment;
	}

	public void setCodiProcediment(String codiProcediment) {
		this.codiProcediment = codiProcediment;
	}

	public int getNumProcediment() {
		return numProcediment;
	}

	public void setNumProcediment(int numProcediment) {
		this.numProcediment = numProcediment;
	}

	public short getAnyProcediment() {
		return anyProcediment;
	}

	public void setAnyProcediment(short anyProcediment) {
		this.anyProcediment = anyProcediment;
	}

	public String getSeccio() {
		return seccio;
	}

	public void setSeccio(String seccio) {
		this.seccio = seccio;
	}

	public String getCodiTipusUnitatFun() {
		return codiTipusUnitatFun;
	}

	public void setCodiTipusUnitatFun(String codiTipusUnitatFun) {
		this.codiTipusUnitatFun = codiTipusUnitatFun;
	}

	public String getCodiAmbitJuris() {
		return codiAmbitJuris;
	}

	public void setCodiAmbitJuris(String codiAmbitJuris) {
		this.codiAmbitJuris = codiAmbitJuris;
	}

	public String getNigPpal() {
		return nigPpal;
	}

	public void setNigPpal(String nigPpal) {
		this.nigPpal = nigPpal;
	}

	public String getCodiDifusio() {
		return codiDifusio;
	}

	public void setCodiDifusio(String codiDifusio) {
		this.codiDifusio = codiDifusio;
	}

	public GrptbestatRequeriments getGrptbestatRequeriments() {
		return grptbestatRequeriments;
	}

	public void setGrptbestatRequeriments(GrptbestatRequeriments grptbestatRequeriments) {
		this.grptbestatRequeriments = grptbestatRequeriments;
	}

}
