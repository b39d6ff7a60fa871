/*
 * Groups the data of one itineration of a requirement: the requirements involved, the previous
 * Temis id and unit, user codes and credentials, the request id, the language and a tràmit.
 * Because the class is Serializable, every referenced model type must also be serializable, or
 * writing an instance fails with NotSerializableException.
 */
package cat.gencat.justicia.grp.model.co;

import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbrequerimentsXItineracio;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;

import java.io.Serializable;

/**
 * Dades d'una itineració de requeriments (viatja per la cua JMS)
 */
public class ItineracioRequeriments implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Three separate requirement references are held here and two more below; nothing in this
	 * class keeps them consistent, so each must be set on its own.
	 */
	private Grptbrequeriments grptbrequeriments;
	private Long idRequerimentTemisAntic;
	private String codiUsuari;
	private String codiUsuariTemis;
	/**
	 * Not marked transient, so it is serialized together with the other fields.
	 */
	private String password;
	/**
	 * A primitive long, so an unset request id reads as 0 rather than null.
	 */
	private long idPeticioItineracio;
	private boolean indOficiItineracioEsborrada;
	private GrptbrequerimentsXItineracio itineracioEsborrada;
	/**
	 * Language code carried with the itineration, as set by the caller.
	 */
	private String codiIdioma;
	private Grptbrequeriments requerimentGRP;
	private Grptbrequeriments requerimentOrigen;
	/**
	 * A single tràmit reference, not a list.
	 */
	private GrptbtramitsRequeriments tramitsRequeriments;
	/**
	 * The earlier unit id is held as a String.
	 */
	private String idUnitatAntic;

	public Grptbrequeriments getGrptbrequeriments() {
		return grptbrequeriments;
	}

	public void setGrptbrequeriments(Grptbrequeriments grptbrequeriments) {
		this.grptbrequeriments = grptbrequeriments;
	}

	public Long getIdRequerimentTemisAntic() {
		return idRequerimentTemisAntic;
	}

	public void setIdRequerimentTemisAntic(Long idRequerimentTemisAntic) {
		this.idRequerimentTemisAntic = idRequerimentTemisAntic;
	}

	public String getCodiUsuari() {
		return codiUsuari;
	}

	public void setCodiUsuari(String codiUsuari) {
		this.codiUsuari = codiUsuari;
	}

	public String getCodiUsuariTemis() {
		return codiUsuariTemis;
	}

	public void setCodiUsuariTemis(String codiUsuariTemis) {
		this.codiUsuariTemis = codiUsuariTemis;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getIdPeticioItineracio() {
		return idPeticioItineracio;
	}

	public void setIdPeticioItineracio(long idPeticioItineracio) {
		this.idPeticioItineracio = idPeticioItineracio;
	}

	public void setIndOficiItineracioEsborrada(boolean indOficiItineracioEsborrada) {
		this.indOficiItineracioEsborrada = indOficiItineracioEsborrada;
	}

	public void setItineracioEsborrada(GrptbrequerimentsXItineracio itineracioEsborrada) {
		this.itineracioEsborrada = itineracioEsborrada;
	}

	public String getCodiIdioma() {
		return codiIdioma;
	}

	public void setCodiIdioma(String codiIdioma) {
		this.codiIdioma = codiIdioma;
	}

	public Grptbrequeriments getRequerimentGRP() {
		return requerimentGRP;
	}

	public void setRequerimentGRP(Grptbrequeriments requerimentGRP) {
		this.requerimentGRP = requerimentGRP;
	}

	public Grptbrequeriments getRequerimentOrigen() {
		return requerimentOrigen;
	}

	public void setRequerimentOrigen(Grptbrequeriments requerimentOrigen) {
		this.requerimentOrigen = requerimentOrigen;
	}

	public GrptbtramitsRequeriments getTramitsRequeriments() {
		return tramitsRequeriments;
	}

	public void setTramitsRequeriments(GrptbtramitsRequeriments tramitsRequeriments) {
		this.tramitsRequeriments = tramitsRequeriments;
	}

	public String getIdUnitatAntic() {
		return idUnitatAntic;
	}

	public void setIdUnitatAntic(String idUnitatAntic) {
		this.idUnitatAntic = idUnitatAntic;
	}

}
