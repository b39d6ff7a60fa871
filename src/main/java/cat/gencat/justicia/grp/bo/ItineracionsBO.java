package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.co.HelperRetorn;
import cat.gencat.justicia.grp.model.co.ItineracioRequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbdocumentsTramits;
import cat.gencat.justicia.grp.model.ext.GrptbitineracionsAutomatiques;
import cat.gencat.justicia.grp.model.ext.GrptbitineracionsLogs;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbrequerimentsXItineracio;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRealitzarItineracioTemisDocument;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Itineracions de requeriments (peticions de Temis, documents i itineracions automàtiques)
 */
public class ItineracionsBO extends JdbcDaoSupport {

	private ParametresBO parametresBO;

	public void setParametresBO(ParametresBO parametresBO) {
		this.parametresBO = parametresBO;
	}

	public GrptbitineracionsLogs altaItineracionsLog(ItineracioRequeriments itineracioRequeriments, GrpRealitzarItineracioTemisDocument peticio) {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrptbitineracionsLogs altaItineracionsLog(String descripcio) {
		throw new UnsupportedOperationException("Pendent");
	}

	public void modificaItineracionsLog(GrptbitineracionsLogs itineracioLog) {
		throw new UnsupportedOperationException("Pendent");
	}

	public void esborrarPeticionsItineracionsAntigues() throws JusticiaBusinessException {
		try {
			int dies = Integer.parseInt(parametresBO.obtenirDetall("DIES_ESBORRAT_ITINERACIONS").getValorParam());
			getJdbcTemplate().update("DELETE FROM GRPTBITINERACIONS_LOGS WHERE DATA_PETICIO < DATEADD(DAY, ?, CURRENT_TIMESTAMP)", -dies);
		} catch (Exception e) {
			throw new JusticiaBusinessException(e, "3", "2", "Error esborrant les peticions d'itineració antigues", null);
		}
	}

	public void obtenirEnviamentMailItineracions(String missatge) {
		throw new UnsupportedOperationException("Pendent");
	}

	public void obtenirEnviamentMailItineracionsAutomatiques(String destinatari, String missatge) {
		throw new UnsupportedOperationException("Pendent");
	}

	public int obtenirEnviamentMailMoureDocuments(String missatge) {
		throw new UnsupportedOperationException("Pendent");
	}

	public Map<String, Object> validarDades(Grptbrequeriments requeriment, ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public Map<String, Object> realitzarParalelismes(String codiTipusUnitatFun, String codiProcediment) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public Map<String, Object> validarEstatRequeriment(String idEstatRequeriment) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public Map<String, Object> validarDadesCanviProcedimentTemis(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public HelperRetorn validarCanviProcedimentTemis(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public HelperRetorn realitzarItineracioReqFromWS(ItineracioRequeriments itineracioRequeriments, Grptbrequeriments requerimentAntic, GrptbtramitsRequeriments tramitReq) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrptbrequerimentsXItineracio anularEsborrarItineracioPerItineracio(long idRequeriment, String idUnitat, String codiUsuari) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public Object[] anularRebutjarItineracio(Long idSignatura, Date dataRebuig, String motiuRebuig, String observacions, Long idSolSig, String idUnitat, String codiUsuari, boolean indRebuigTemis) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public Object[] realitzarRebuigItineracioFromTemis(ItineracioRequeriments itineracioRequeriments, String motiuRebuig) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void anularEsborrarItineracioDocReq(long idTramitReqDoc, String idUnitat, String codiUsuari) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void docAnularRebutjarItineracioDocumentum(String idUnitat, Grptbrequeriments requeriment, String codiUsuari) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void docRealitzarItineracioReqMoureDocs(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrptbdocumentsTramits realitzarItineracioReqGenerarNouDoc(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public byte[] crearReportItineracio(Grptbrequeriments requeriment, String codiUsuari, String titol, String codiIdioma, boolean indCopia, String observacions) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void realitzarItineracioReqPujarDocs(ItineracioRequeriments itineracioRequeriments, GrptbdocumentsTramits document, byte[] fitxer) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void realitzarItineracioReqEnviarSignatura(ItineracioRequeriments itineracioRequeriments, GrptbdocumentsTramits document) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public List<GrptbitineracionsAutomatiques> obtenirItineracionsAutomatiquesPendents() {
		throw new UnsupportedOperationException("Pendent");
	}

	public void modificarDadesItineracioAutomatica(GrptbitineracionsAutomatiques iti) {
		throw new UnsupportedOperationException("Pendent");
	}

	public List<Grptbrequeriments> obtenirLlistaRequerimentsProcediment(GrptbitineracionsAutomatiques iti) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrptbrequerimentsXItineracio obtenirItineracionsXRequeriment(long idRequeriment) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public Map<String, Object> obtenirParalelismesT2ItineracioAutomatica(GrptbitineracionsAutomatiques iti) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public HashMap<String, Object> realitzarCridaTemisItineracioAutomatica(Grptbrequeriments requeriment, GrptbitineracionsAutomatiques iti, Map<String, Object> paralelismesT2) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
