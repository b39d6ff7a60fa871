/*
 * Carries out the steps of an itineration of a requirement as separate calls. It validates the
 * data, maps Temis codes to GRP codes, saves the old requirement data in
 * GRPTBREQUERIMENTS_X_ITINERACIO, overwrites them and opens a tràmit. An office document is then
 * created, rendered, stored and sent to signature, which puts the tràmit in state '11'. Undoing an
 * itineration restores the latest saved data and annuls the tràmit and its signature. The class
 * also keeps a request log, selects automatic itinerations to retry, calls Temis and sends mails.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.extern.ClientTemis;
import cat.gencat.justicia.grp.extern.MagatzemDocumental;
import cat.gencat.justicia.grp.model.co.HelperRetorn;
import cat.gencat.justicia.grp.model.co.ItineracioRequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbdocumentsTramits;
import cat.gencat.justicia.grp.model.ext.GrptbitineracionsAutomatiques;
import cat.gencat.justicia.grp.model.ext.GrptbitineracionsLogs;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbrequerimentsXItineracio;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRealitzarItineracioTemisDocument;

import es.tsystems.common.model.util.LogUtil;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.mail.MailException;
import org.springframework.mail.MailSender;
import org.springframework.mail.SimpleMailMessage;

/**
 * Itineracions de requeriments (peticions de Temis, documents i itineracions automàtiques)
 */
public class ItineracionsBO extends JdbcDaoSupport {

	/**
	 * Supplies the DIES_ESBORRAT_ITINERACIONS value used by the log purge.
	 */
	private ParametresBO parametresBO;
	private RequerimentsBO requerimentsBO;
	private TramitsRequerimentsBO tramitsRequerimentsBO;
	private TemisBO temisBO;
	private MagatzemDocumental magatzemDocumental;
	private ClientTemis clientTemis;
	private MailSender mailSender;
	/**
	 * Template whose settings are copied into each mail; each message sets only its own subject
	 * and text.
	 */
	private SimpleMailMessage missatgeMail;

	public void setParametresBO(ParametresBO parametresBO) {
		this.parametresBO = parametresBO;
	}

	public void setRequerimentsBO(RequerimentsBO requerimentsBO) {
		this.requerimentsBO = requerimentsBO;
	}

	public void setTramitsRequerimentsBO(TramitsRequerimentsBO tramitsRequerimentsBO) {
		this.tramitsRequerimentsBO = tramitsRequerimentsBO;
	}

	public void setTemisBO(TemisBO temisBO) {
		this.temisBO = temisBO;
	}

	public void setMagatzemDocumental(MagatzemDocumental magatzemDocumental) {
		this.magatzemDocumental = magatzemDocumental;
	}

	public void setClientTemis(ClientTemis clientTemis) {
		this.clientTemis = clientTemis;
	}

	public void setMailSender(MailSender mailSender) {
		this.mailSender = mailSender;
	}

	public void setMissatgeMail(SimpleMailMessage missatgeMail) {
		this.missatgeMail = missatgeMail;
	}

	public GrptbitineracionsLogs altaItineracionsLog(ItineracioRequeriments itineracioRequeriments, GrpRealitzarItineracioTemisDocument peticio) {
		// Stores the request's XML text as the log description.
		return altaItineracionsLog(peticio.xmlText());
	}

	public GrptbitineracionsLogs altaItineracionsLog(String descripcio) {
		GrptbitineracionsLogs log = new GrptbitineracionsLogs();
		// Only the generated id is kept. modificaItineracionsLog later finds the same row by that
		// id to store the error code and text.
		log.setIdPeticioItineracio(getJdbcTemplate().queryForObject("SELECT ID_PETICIO_ITINERACIO FROM FINAL TABLE "
				+ "(INSERT INTO GRPTBITINERACIONS_LOGS (DADES_PETICIO) VALUES (?))", Long.class, descripcio));
		return log;
	}

	public void modificaItineracionsLog(GrptbitineracionsLogs itineracioLog) {
		getJdbcTemplate().update("UPDATE GRPTBITINERACIONS_LOGS SET CODI_ERROR = ?, DESC_ERROR = ? WHERE ID_PETICIO_ITINERACIO = ?",
				itineracioLog.getCodiError(), itineracioLog.getDescError(), itineracioLog.getIdPeticioItineracio());
	}

	public void esborrarPeticionsItineracionsAntigues() throws JusticiaBusinessException {
		try {
			// The parameter is an age in days. For example, 30 deletes every log whose
			// DATA_PETICIO is earlier than now minus 30 days. Any exception, such as a non-numeric
			// value, is rethrown as one business exception with code "3".
			int dies = Integer.parseInt(parametresBO.obtenirDetall("DIES_ESBORRAT_ITINERACIONS").getValorParam());
			getJdbcTemplate().update("DELETE FROM GRPTBITINERACIONS_LOGS WHERE DATA_PETICIO < DATEADD(DAY, ?, CURRENT_TIMESTAMP)", -dies);
		} catch (Exception e) {
			throw new JusticiaBusinessException(e, "3", "2", "Error esborrant les peticions d'itineració antigues", null);
		}
	}

	public void obtenirEnviamentMailItineracions(String missatge) {
		enviarMail("GRP: error en la itineració de requeriments", missatge);
	}

	/** Envia un correu del GRP amb la plantilla de la configuració; si no s'envia, ho registra i retorna false */
	boolean enviarMail(String assumpte, String text) {
		// Copying the template keeps the shared missatgeMail unchanged by per-message settings.
		SimpleMailMessage mail = new SimpleMailMessage(missatgeMail);
		mail.setSubject(assumpte);
		mail.setText(text);
		try {
			mailSender.send(mail);
			return true;
		} catch (MailException e) {
			LogUtil.error(this, "No s'ha pogut enviar el correu '" + assumpte + "': " + e.getMessage());
			return false;
		}
	}

	public void obtenirEnviamentMailItineracionsAutomatiques(String destinatari, String missatge) {
		enviarMail("GRP: itineracions automàtiques", missatge);
	}

	public int obtenirEnviamentMailMoureDocuments(String missatge) {
		// Converts the mail outcome into 0 on success and -1 on failure.
		return enviarMail("GRP: moviment de documents de la itineració", missatge) ? 0 : -1;
	}

	/**
	 * The checks run in order and the first failure decides the result: -1 no new Temis id, -2 no
	 * old Temis id, -3 incomplete procedure (the year must be above 1900), -4 no functional unit
	 * type. Otherwise the result is 1. Failures come back as result maps, not exceptions.
	 */
	public Map<String, Object> validarDades(Grptbrequeriments requeriment, ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		if (requeriment.getIdRequerimentTemis() == null || requeriment.getIdRequerimentTemis() <= 0) {
			return retorn(-1, "L'identificador de Temis nou del requeriment no està informat");
		}
		if (itineracioRequeriments.getIdRequerimentTemisAntic() == null || itineracioRequeriments.getIdRequerimentTemisAntic() <= 0) {
			return retorn(-2, "L'identificador de Temis antic del requeriment no està informat");
		}
		if (buit(requeriment.getCodiProcediment()) || requeriment.getNumProcediment() <= 0 || requeriment.getAnyProcediment() <= 1900) {
			return retorn(-3, "El procediment del requeriment no està informat");
		}
		if (buit(requeriment.getCodiTipusUnitatFun())) {
			return retorn(-4, "El tipus d'unitat funcional no està informat");
		}
		return retorn(1, null);
	}

	private static boolean buit(String valor) {
		return valor == null || valor.trim().length() == 0;
	}

	/**
	 * Every validation result has the keys codiControl (an Integer) and descError, which is null
	 * on success.
	 */
	private static Map<String, Object> retorn(int codiControl, String descError) {
		Map<String, Object> retorn = new HashMap<String, Object>();
		retorn.put("codiControl", Integer.valueOf(codiControl));
		retorn.put("descError", descError);
		return retorn;
	}

	public Map<String, Object> realitzarParalelismes(String codiTipusUnitatFun, String codiProcediment) throws JusticiaBusinessException {
		// Looks up by Temis unit type and procedure and returns the GRP codes from the first
		// matching row. No matching row gives -40.
		List<Map<String, Object>> files = getJdbcTemplate().queryForList("SELECT * FROM GRPTBPARA_PROCEDIMENTS "
				+ "WHERE CODI_TIPUS_UNITAT_TEMIS = ? AND CODI_PROCEDIMENT_TEMIS = ?", codiTipusUnitatFun, codiProcediment);
		if (files.isEmpty()) {
			return retorn(-40, "No existeix el paral·lelisme del procediment " + codiTipusUnitatFun + "/" + codiProcediment);
		}
		Map<String, Object> retorn = retorn(1, null);
		retorn.put("codiTipusUnitatFun", files.get(0).get("CODI_TIPUS_UNITAT_FUN"));
		retorn.put("codiAmbitJuris", files.get(0).get("CODI_AMBIT_JURIS"));
		retorn.put("codiProcediment", files.get(0).get("CODI_PROCEDIMENT"));
		return retorn;
	}

	public Map<String, Object> validarEstatRequeriment(String idEstatRequeriment) throws JusticiaBusinessException {
		// Only state "1" allows an itineration; null or any other state gives -41.
		return "1".equals(idEstatRequeriment) ? retorn(1, null)
				: retorn(-41, "L'estat del requeriment no permet realitzar la itineració");
	}

	public Map<String, Object> validarDadesCanviProcedimentTemis(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		Grptbrequeriments requeriment = itineracioRequeriments.getGrptbrequeriments();
		// Checks the requirement held by the itineration, including a positive unit. Any missing
		// field gives -42.
		if (requeriment.getIdUnitat() <= 0 || buit(requeriment.getCodiProcediment()) || requeriment.getNumProcediment() <= 0
				|| requeriment.getAnyProcediment() <= 1900 || buit(requeriment.getCodiTipusUnitatFun())) {
			return retorn(-42, "Les dades del procediment no estan informades");
		}
		return retorn(1, null);
	}

	public HelperRetorn validarCanviProcedimentTemis(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		Grptbrequeriments requeriment = itineracioRequeriments.getGrptbrequeriments();
		// Counts requirements of the same unit and procedure whose last tràmit is an itineration
		// in state '11', which is the state realitzarItineracioReqEnviarSignatura sets. The
		// control code is always 1, and the answer is carried only by the S/N flag.
		int oficisPendents = getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM GRPTBREQUERIMENTS r JOIN GRPTBTRAMITS_REQUERIMENTS t "
				+ "ON t.ID_REQUERIMENT = r.ID_REQUERIMENT AND t.IND_ULTIM_TRAMIT = 'S' AND t.IND_ITINERACIO = 'S' AND t.ID_ESTAT_TRAMIT = '11' "
				+ "WHERE r.ID_UNITAT = ? AND r.CODI_PROCEDIMENT = ? AND r.NUM_PROCEDIMENT = ? AND r.ANY_PROCEDIMENT = ?", Integer.class,
				requeriment.getIdUnitat(), requeriment.getCodiProcediment(), requeriment.getNumProcediment(), requeriment.getAnyProcediment());
		HelperRetorn retorn = new HelperRetorn();
		retorn.setCodiControl(1);
		retorn.setExisteixOficiPdtSignar(oficisPendents > 0 ? "S" : "N");
		return retorn;
	}

	public HelperRetorn realitzarItineracioReqFromWS(ItineracioRequeriments itineracioRequeriments, Grptbrequeriments requerimentAntic, GrptbtramitsRequeriments tramitReq) throws JusticiaBusinessException {
		Grptbrequeriments nou = itineracioRequeriments.getGrptbrequeriments();
		// The old values are saved before the requirement is overwritten, so that desferItineracio
		// can restore them. They are taken from the requerimentAntic object passed in, not re-read
		// from the database.
		getJdbcTemplate().update("INSERT INTO GRPTBREQUERIMENTS_X_ITINERACIO (ID_REQUERIMENT, ID_UNITAT_ANT, CODI_PROCEDIMENT_ANT, NUM_PROCEDIMENT_ANT, "
				+ "ANY_PROCEDIMENT_ANT, SECCIO_ANT, CODI_TIPUS_UNITAT_FUN_ANT, CODI_AMBIT_JURIS_ANT, ID_REQUERIMENT_TEMIS_ANT, NIG_PPAL_ANT) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", requerimentAntic.getIdRequeriment(), requerimentAntic.getIdUnitat(),
				requerimentAntic.getCodiProcediment(), requerimentAntic.getNumProcediment(), requerimentAntic.getAnyProcediment(),
				requerimentAntic.getSeccio(), requerimentAntic.getCodiTipusUnitatFun(), requerimentAntic.getCodiAmbitJuris(),
				requerimentAntic.getIdRequerimentTemis(), requerimentAntic.getNigPpal());
		getJdbcTemplate().update("UPDATE GRPTBREQUERIMENTS SET ID_UNITAT = ?, CODI_PROCEDIMENT = ?, NUM_PROCEDIMENT = ?, ANY_PROCEDIMENT = ?, "
				+ "SECCIO = ?, CODI_TIPUS_UNITAT_FUN = ?, CODI_AMBIT_JURIS = ?, NIG_PPAL = ?, ID_REQUERIMENT_TEMIS = ? WHERE ID_REQUERIMENT = ?",
				nou.getIdUnitat(), nou.getCodiProcediment(), nou.getNumProcediment(), nou.getAnyProcediment(), nou.getSeccio(),
				nou.getCodiTipusUnitatFun(), nou.getCodiAmbitJuris(), nou.getNigPpal(), nou.getIdRequerimentTemis(), requerimentAntic.getIdRequeriment());
		// The tràmit is opened after both writes, when the requirement already holds the new data.
		tramitsRequerimentsBO.altaTramit(requerimentAntic.getIdRequeriment(), "MD", "11", "S", "N");
		HelperRetorn retorn = new HelperRetorn();
		retorn.setCodiControl(1);
		return retorn;
	}

	public GrptbrequerimentsXItineracio anularEsborrarItineracioPerItineracio(long idRequeriment, String idUnitat, String codiUsuari) throws JusticiaBusinessException {
		// The latest saved data are read before the delete, because desferItineracio restores the
		// requirement from this returned object.
		GrptbrequerimentsXItineracio itineracio = obtenirItineracionsXRequeriment(idRequeriment);
		if (itineracio == null) {
			throw new JusticiaBusinessException(null, "grp.itineracions.error.itineracioNoTrobada", "2",
					"El requeriment " + idRequeriment + " no té cap itineració", null);
		}
		anularTramitItineracio(idRequeriment);
		// Deletes every saved row of the requirement, not only the latest one returned.
		getJdbcTemplate().update("DELETE FROM GRPTBREQUERIMENTS_X_ITINERACIO WHERE ID_REQUERIMENT = ?", idRequeriment);
		return itineracio;
	}

	/** Anul·la l'últim tràmit d'itineració del requeriment i la seva sol·licitud de signatura */
	private void anularTramitItineracio(long idRequeriment) {
		// Both updates affect only the requirement's last tràmit flagged as an itineration: its
		// signature request becomes 'AN' and the tràmit gets state '4'. If there is no such
		// tràmit, nothing changes and no error is raised.
		getJdbcTemplate().update("UPDATE GRPTBSIGNATURES SET ID_ESTAT_SIGNATURA = 'AN' WHERE ID_SOL_SIG IN (SELECT ID_SOL_SIG FROM "
				+ "GRPTBTRAMITS_REQUERIMENTS WHERE ID_REQUERIMENT = ? AND IND_ULTIM_TRAMIT = 'S' AND IND_ITINERACIO = 'S')", idRequeriment);
		getJdbcTemplate().update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET ID_ESTAT_TRAMIT = '4' WHERE ID_REQUERIMENT = ? "
				+ "AND IND_ULTIM_TRAMIT = 'S' AND IND_ITINERACIO = 'S'", idRequeriment);
	}

	public Object[] anularRebutjarItineracio(Long idSignatura, Date dataRebuig, String motiuRebuig, String observacions, Long idSolSig, String idUnitat, String codiUsuari, boolean indRebuigTemis) throws JusticiaBusinessException {
		// Finds the requirement from the signature request. If several tràmits share that request,
		// only the first requirement returned is undone.
		List<Long> ids = getJdbcTemplate().queryForList("SELECT ID_REQUERIMENT FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_SOL_SIG = ?",
				Long.class, idSolSig);
		if (ids.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.itineracions.error.signatura", "2",
					"Cap tràmit no té la sol·licitud de signatura " + idSolSig, null);
		}
		return desferItineracio(ids.get(0));
	}

	/** Torna el requeriment a les dades anteriors a la itineració i n'anul·la el tràmit; retorna {requeriment, unitat anterior} */
	private Object[] desferItineracio(long idRequeriment) throws JusticiaBusinessException {
		// The saved data are read and deleted first. Then the nine saved fields, including the old
		// Temis id and NIG, are written back, and the requirement is re-read for the caller.
		GrptbrequerimentsXItineracio itineracio = anularEsborrarItineracioPerItineracio(idRequeriment, null, null);
		getJdbcTemplate().update("UPDATE GRPTBREQUERIMENTS SET (ID_UNITAT, CODI_PROCEDIMENT, NUM_PROCEDIMENT, ANY_PROCEDIMENT, SECCIO, "
				+ "CODI_TIPUS_UNITAT_FUN, CODI_AMBIT_JURIS, ID_REQUERIMENT_TEMIS, NIG_PPAL) = (?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE ID_REQUERIMENT = ?",
				itineracio.getIdUnitatAnt(), itineracio.getCodiProcedimentAnt(), itineracio.getNumProcedimentAnt(),
				itineracio.getAnyProcedimentAnt(), itineracio.getSeccioAnt(), itineracio.getCodiTipusUnitatFunAnt(),
				itineracio.getCodiAmbitJurisAnt(), itineracio.getIdRequerimentTemisAnt(), itineracio.getNigPpalAnt(), idRequeriment);
		return new Object[] {requerimentsBO.obtenirRequeriment(idRequeriment), Integer.valueOf(itineracio.getIdUnitatAnt())};
	}

	public Object[] realitzarRebuigItineracioFromTemis(ItineracioRequeriments itineracioRequeriments, String motiuRebuig) throws JusticiaBusinessException {
		// Finds the requirement by the Temis id in the rejection. After an itineration this is the
		// new id written by realitzarItineracioReqFromWS.
		Grptbrequeriments requeriment = temisBO.obtenirGrptbrequerimentPerIdTemis(itineracioRequeriments.getGrptbrequeriments().getIdRequerimentTemis());
		GrptbtramitsRequeriments tramit = tramitsRequerimentsBO.obtenirUltimTramit(requeriment.getIdRequeriment());
		// Requires a last tràmit that is an itineration and has not already been set to state '4'
		// by anularTramitItineracio. Otherwise nothing is undone.
		if (tramit == null || !"S".equals(tramit.getIndItineracio()) || "4".equals(tramit.getGrptbestatsTramits().getIdEstatTramit())) {
			throw new JusticiaBusinessException(null, "grp.rebuig.error.senseItineracio", "2",
					"El requeriment " + requeriment.getIdRequeriment() + " no té cap itineració pendent", null);
		}
		Object[] desfet = desferItineracio(requeriment.getIdRequeriment());
		HelperRetorn retorn = new HelperRetorn();
		retorn.setCodiControl(1);
		// Index 0 holds the reply with control code 1, index 1 the restored requirement and index
		// 2 its previous unit.
		return new Object[] {retorn, desfet[0], desfet[1]};
	}

	public void anularEsborrarItineracioDocReq(long idTramitReqDoc, String idUnitat, String codiUsuari) throws JusticiaBusinessException {
		// idUnitat must be numeric text, or Integer.valueOf throws NumberFormatException before
		// the query runs. The tràmit must be its requirement's last itineration tràmit, and the
		// requirement must belong to that unit.
		List<Long> ids = getJdbcTemplate().queryForList("SELECT t.ID_REQUERIMENT FROM GRPTBTRAMITS_REQUERIMENTS t JOIN GRPTBREQUERIMENTS r "
				+ "ON r.ID_REQUERIMENT = t.ID_REQUERIMENT WHERE t.ID_TRAMIT_REQ = ? AND t.IND_ITINERACIO = 'S' "
				+ "AND t.IND_ULTIM_TRAMIT = 'S' AND r.ID_UNITAT = ?",
				Long.class, idTramitReqDoc, Integer.valueOf(idUnitat));
		if (ids.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.itineracions.error.itineracioNoTrobada", "2",
					"El tràmit " + idTramitReqDoc + " no és una itineració de la unitat " + idUnitat, null);
		}
		// Removes the tràmit's documents and then annuls it. The saved itineration data and the
		// requirement's fields are left as they are.
		getJdbcTemplate().update("DELETE FROM GRPTBDOCUMENTS_TRAMITS WHERE ID_TRAMIT_REQ = ?", idTramitReqDoc);
		anularTramitItineracio(ids.get(0));
	}

	public void docAnularRebutjarItineracioDocumentum(String idUnitat, Grptbrequeriments requeriment, String codiUsuari) throws JusticiaBusinessException {
		moureDocuments(requeriment.getIdRequeriment(), idUnitat);
	}

	/** Mou els documents del requeriment a la carpeta de la unitat al magatzem documental */
	private void moureDocuments(long idRequeriment, String idUnitat) throws JusticiaBusinessException {
		// Only documents with a stored PDF id are moved, and each one gets the new id returned by
		// the repository. An IOException stops the loop, so documents handled earlier keep their
		// new ids and the rest keep their old ones.
		for (Map<String, Object> document : getJdbcTemplate().queryForList("SELECT ID_DOCUMENT_TRAMIT, ID_DOCUMENTUM_PDF FROM "
				+ "GRPTBDOCUMENTS_TRAMITS WHERE ID_REQUERIMENT = ? AND ID_DOCUMENTUM_PDF IS NOT NULL", idRequeriment)) {
			try {
				getJdbcTemplate().update("UPDATE GRPTBDOCUMENTS_TRAMITS SET ID_DOCUMENTUM_PDF = ? WHERE ID_DOCUMENT_TRAMIT = ?",
						magatzemDocumental.moure((String) document.get("ID_DOCUMENTUM_PDF"), idUnitat), document.get("ID_DOCUMENT_TRAMIT"));
			} catch (IOException e) {
				throw new JusticiaBusinessException(e, "grp.itineracions.error.moureDocuments", "2",
						"No s'ha pogut moure el document " + document.get("ID_DOCUMENTUM_PDF") + " a la unitat " + idUnitat, null);
			}
		}
	}

	public void docRealitzarItineracioReqMoureDocs(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		// The target folder is the unit the requirement now holds in getRequerimentGRP.
		moureDocuments(itineracioRequeriments.getRequerimentGRP().getIdRequeriment(),
				String.valueOf(itineracioRequeriments.getRequerimentGRP().getIdUnitat()));
	}

	public GrptbdocumentsTramits realitzarItineracioReqGenerarNouDoc(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		// The row is created first so that its generated id can name the PDF in
		// realitzarItineracioReqPujarDocs.
		GrptbdocumentsTramits document = new GrptbdocumentsTramits();
		document.setDescDocument("Ofici d'itineració");
		document.setIdDocumentTramit(getJdbcTemplate().queryForObject("SELECT ID_DOCUMENT_TRAMIT FROM FINAL TABLE (INSERT INTO "
				+ "GRPTBDOCUMENTS_TRAMITS (ID_REQUERIMENT, ID_TRAMIT_REQ, DESC_DOCUMENT) VALUES (?, ?, ?))", Long.class,
				itineracioRequeriments.getRequerimentGRP().getIdRequeriment(), itineracioRequeriments.getTramitsRequeriments().getIdTramitReq(),
				document.getDescDocument()));
		return document;
	}

	public byte[] crearReportItineracio(Grptbrequeriments requeriment, String codiUsuari, String titol, String codiIdioma, boolean indCopia, String observacions) throws JusticiaBusinessException {
		Map<String, Object> parametres = new HashMap<String, Object>();
		parametres.put("TITOL", titol);
		parametres.put("UNITAT", String.valueOf(requeriment.getIdUnitat()));
		// For example, code X, number 12 and year 2020 give "X 12/2020".
		parametres.put("PROCEDIMENT", requeriment.getCodiProcediment() + " " + requeriment.getNumProcediment() + "/" + requeriment.getAnyProcediment());
		parametres.put("USUARI", codiUsuari);
		parametres.put("IDIOMA", codiIdioma);
		try {
			// The template is compiled from the classpath on every call and filled with an empty
			// data source, so only the parameters above reach the PDF.
			return JasperExportManager.exportReportToPdf(JasperFillManager.fillReport(JasperCompileManager.compileReport(
					getClass().getResourceAsStream("/reports/ofici_itineracio.jrxml")), parametres, new JREmptyDataSource()));
		} catch (JRException e) {
			throw new JusticiaBusinessException(e, "grp.itineracions.error.report", "2", "No s'ha pogut generar l'ofici d'itineració", null);
		}
	}

	public void realitzarItineracioReqPujarDocs(ItineracioRequeriments itineracioRequeriments, GrptbdocumentsTramits document, byte[] fitxer) throws JusticiaBusinessException {
		try {
			// The file name embeds the document id, for example ofici-itineracio-57.pdf. If
			// storing fails, the table is not updated.
			document.setIdDocumentumPdf(magatzemDocumental.desar(String.valueOf(itineracioRequeriments.getRequerimentGRP().getIdUnitat()),
					"ofici-itineracio-" + document.getIdDocumentTramit() + ".pdf", fitxer));
		} catch (IOException e) {
			throw new JusticiaBusinessException(e, "grp.itineracions.error.moureDocuments", "2", "No s'ha pogut desar l'ofici d'itineració", null);
		}
		getJdbcTemplate().update("UPDATE GRPTBDOCUMENTS_TRAMITS SET ID_DOCUMENTUM_PDF = ? WHERE ID_DOCUMENT_TRAMIT = ?",
				document.getIdDocumentumPdf(), document.getIdDocumentTramit());
	}

	public void realitzarItineracioReqEnviarSignatura(ItineracioRequeriments itineracioRequeriments, GrptbdocumentsTramits document) throws JusticiaBusinessException {
		// The new signature is its own request: ID_SOL_SIG is set to the generated ID_SIGNATURA.
		// The tràmit is then linked to it in state '11', which is the link
		// anularRebutjarItineracio follows back.
		long idSolSig = getJdbcTemplate().queryForObject("SELECT ID_SIGNATURA FROM FINAL TABLE (INSERT INTO GRPTBSIGNATURES "
				+ "(ID_DOCUMENT_TRAMIT, ID_ESTAT_SIGNATURA) VALUES (?, 'PE'))", Long.class, document.getIdDocumentTramit());
		getJdbcTemplate().update("UPDATE GRPTBSIGNATURES SET ID_SOL_SIG = ID_SIGNATURA WHERE ID_SIGNATURA = ?", idSolSig);
		getJdbcTemplate().update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET ID_SOL_SIG = ?, ID_ESTAT_TRAMIT = '11' WHERE ID_TRAMIT_REQ = ?",
				idSolSig, itineracioRequeriments.getTramitsRequeriments().getIdTramitReq());
	}

	public List<GrptbitineracionsAutomatiques> obtenirItineracionsAutomatiquesPendents() {
		// Rows in state 'P' always qualify. Rows in state 'E' qualify only while NUM_REINTENTS is
		// below MAXIM_REINTENTS_ITINERACIO; with a maximum of 3, retries 0 to 2 qualify. If that
		// parameter row is missing, the subquery is NULL and no 'E' row qualifies.
		return getJdbcTemplate().query("SELECT * FROM GRPTBITINERACIONS_AUTOMATIQUES WHERE ID_ESTAT_ITINERACIO = 'P' OR "
				+ "(ID_ESTAT_ITINERACIO = 'E' AND NUM_REINTENTS < (SELECT CAST(VALOR_PARAM AS INT) FROM GRPTBPARAMETRES "
				+ "WHERE CODI_PARAM = 'MAXIM_REINTENTS_ITINERACIO')) ORDER BY ID_ITINERACIO", new RowMapper<GrptbitineracionsAutomatiques>() {
			public GrptbitineracionsAutomatiques mapRow(ResultSet rs, int fila) throws SQLException {
				GrptbitineracionsAutomatiques iti = new GrptbitineracionsAutomatiques();
				iti.setIdItineracio(rs.getLong("ID_ITINERACIO"));
				iti.setNumReintents(rs.getLong("NUM_REINTENTS"));
				iti.setIdEstatItineracio(rs.getString("ID_ESTAT_ITINERACIO"));
				iti.setDescItineracio(rs.getString("DESC_ITINERACIO"));
				iti.setIdUnitatProc(rs.getInt("ID_UNITAT_PROC"));
				iti.setCodiProcedimentProc(rs.getString("CODI_PROCEDIMENT_PROC"));
				iti.setNumProcedimentProc(rs.getInt("NUM_PROCEDIMENT_PROC"));
				iti.setAnyProcedimentProc(rs.getShort("ANY_PROCEDIMENT_PROC"));
				iti.setIdUnitatDest(rs.getInt("ID_UNITAT_DEST"));
				iti.setCodiProcedimentDest(rs.getString("CODI_PROCEDIMENT_DEST"));
				iti.setNumProcedimentDest(rs.getInt("NUM_PROCEDIMENT_DEST"));
				iti.setAnyProcedimentDest(rs.getShort("ANY_PROCEDIMENT_DEST"));
				iti.setCodiTipusUnitatFunDest(rs.getString("CODI_TIPUS_UNITAT_FUN_DEST"));
				return iti;
			}
		});
	}

	public void modificarDadesItineracioAutomatica(GrptbitineracionsAutomatiques iti) {
		// Writes back the state, description and retry count exactly as given; increasing
		// NUM_REINTENTS is left to the caller.
		getJdbcTemplate().update("UPDATE GRPTBITINERACIONS_AUTOMATIQUES SET ID_ESTAT_ITINERACIO = ?, DESC_ITINERACIO = ?, NUM_REINTENTS = ? "
				+ "WHERE ID_ITINERACIO = ?", iti.getIdEstatItineracio(), iti.getDescItineracio(), iti.getNumReintents(), iti.getIdItineracio());
	}

	public List<Grptbrequeriments> obtenirLlistaRequerimentsProcediment(GrptbitineracionsAutomatiques iti) throws JusticiaBusinessException {
		// Selects the requirements still on the automatic itineration's source procedure, mapped
		// with the shared mapper from RequerimentsBO.
		return getJdbcTemplate().query("SELECT * FROM GRPTBREQUERIMENTS WHERE ID_UNITAT = ? AND CODI_PROCEDIMENT = ? AND NUM_PROCEDIMENT = ? "
				+ "AND ANY_PROCEDIMENT = ? ORDER BY ID_REQUERIMENT", RequerimentsBO.MAPEJADOR_REQUERIMENT,
				iti.getIdUnitatProc(), iti.getCodiProcedimentProc(), iti.getNumProcedimentProc(), iti.getAnyProcedimentProc());
	}

	public GrptbrequerimentsXItineracio obtenirItineracionsXRequeriment(long idRequeriment) throws JusticiaBusinessException {
		List<GrptbrequerimentsXItineracio> llista = getJdbcTemplate().query("SELECT * FROM GRPTBREQUERIMENTS_X_ITINERACIO "
				+ "WHERE ID_REQUERIMENT = ? ORDER BY ID_REQ_X_ITINERACIO DESC", new RowMapper<GrptbrequerimentsXItineracio>() {
			public GrptbrequerimentsXItineracio mapRow(ResultSet rs, int fila) throws SQLException {
				GrptbrequerimentsXItineracio itineracio = new GrptbrequerimentsXItineracio();
				itineracio.setIdUnitatAnt(rs.getInt("ID_UNITAT_ANT"));
				itineracio.setCodiProcedimentAnt(rs.getString("CODI_PROCEDIMENT_ANT"));
				itineracio.setNumProcedimentAnt(rs.getInt("NUM_PROCEDIMENT_ANT"));
				itineracio.setAnyProcedimentAnt(rs.getShort("ANY_PROCEDIMENT_ANT"));
				itineracio.setSeccioAnt(rs.getString("SECCIO_ANT"));
				itineracio.setCodiTipusUnitatFunAnt(rs.getString("CODI_TIPUS_UNITAT_FUN_ANT"));
				itineracio.setCodiAmbitJurisAnt(rs.getString("CODI_AMBIT_JURIS_ANT"));
				// getObject keeps a NULL Temis id as null, whereas the int and short getters above
				// turn NULL into 0.
				itineracio.setIdRequerimentTemisAnt(rs.getObject("ID_REQUERIMENT_TEMIS_ANT", Long.class));
				itineracio.setNigPpalAnt(rs.getString("NIG_PPAL_ANT"));
				Grptbrequeriments requeriment = new Grptbrequeriments();
				requeriment.setIdRequeriment(rs.getLong("ID_REQUERIMENT"));
				itineracio.setGrptbrequeriments(requeriment);
				return itineracio;
			}
		}, idRequeriment);
		return TramitsRequerimentsBO.primer(llista);
	}

	public Map<String, Object> obtenirParalelismesT2ItineracioAutomatica(GrptbitineracionsAutomatiques iti) throws JusticiaBusinessException {
		// Translates the destination unit to a Temis organ and the GRP procedure and unit type to
		// Temis codes, the reverse of realitzarParalelismes. Both lookups must find a row, and
		// only the first of each is used.
		List<Long> organs = getJdbcTemplate().queryForList("SELECT CODI_UNITAT_TEMIS FROM TRA_PARATBPARA_UNITAT WHERE CODI_UNITAT = ?",
				Long.class, String.valueOf(iti.getIdUnitatDest()));
		List<Map<String, Object>> procediments = getJdbcTemplate().queryForList("SELECT * FROM GRPTBPARA_PROCEDIMENTS "
				+ "WHERE CODI_PROCEDIMENT = ? AND CODI_TIPUS_UNITAT_FUN = ?", iti.getCodiProcedimentDest(), iti.getCodiTipusUnitatFunDest());
		if (organs.isEmpty() || procediments.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.itineracions.error.paralelismeT2", "2",
					"La destinació de la itineració automàtica " + iti.getIdItineracio() + " no té paral·lelisme amb Temis", null);
		}
		Map<String, Object> paralelismes = new HashMap<String, Object>();
		paralelismes.put("codiOrgan", organs.get(0));
		paralelismes.put("codiTipusUnitat", procediments.get(0).get("CODI_TIPUS_UNITAT_TEMIS"));
		paralelismes.put("codiProcediment", procediments.get(0).get("CODI_PROCEDIMENT_TEMIS"));
		return paralelismes;
	}

	public HashMap<String, Object> realitzarCridaTemisItineracioAutomatica(Grptbrequeriments requeriment, GrptbitineracionsAutomatiques iti, Map<String, Object> paralelismesT2) throws JusticiaBusinessException {
		HashMap<String, Object> retorn = new HashMap<String, Object>();
		// Only RemoteException becomes codiRetorn -1 with its message; other exceptions propagate.
		// Success sets codiRetorn 0 without descRetorn.
		try {
			// el nou identificador de Temis arriba amb l'avís de la itineració que Temis envia després
			clientTemis.itinerarRequeriment(requeriment.getIdRequerimentTemis(), (Long) paralelismesT2.get("codiOrgan"),
					(String) paralelismesT2.get("codiTipusUnitat"), (String) paralelismesT2.get("codiProcediment"),
					iti.getNumProcedimentDest(), iti.getAnyProcedimentDest());
			retorn.put("codiRetorn", 0);
		} catch (RemoteException e) {
			retorn.put("codiRetorn", -1);
			retorn.put("descRetorn", e.getMessage());
		}
		return retorn;
	}

}
