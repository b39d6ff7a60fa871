/*
 * Serves the tramitador's requests on requirements: creation, modification, cancellation,
 * validation, query, cessation and reminder. Each takes an XMLBeans request and returns a reply
 * with control code 1 and the requirement id. Every operation except creation resolves the
 * requirement through obtenirRequeriment, and those that change it also require state '1' via
 * obtenirRequerimentViu. Refusals are thrown as JusticiaBusinessException with a
 * "code-description" message built by refus. Writes go straight to GRPTBREQUERIMENTS and
 * GRPTBTRAMITS_REQUERIMENTS, or through the injected RequerimentsBO and TramitsRequerimentsBO.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;
import cat.gencat.justicia.grp.model.xmlbeans.DadesRequeriment;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAltaRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAltaRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAnulacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAnulacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpCessamentRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpCessamentRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpModificacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpModificacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRecordatoriRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRecordatoriRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.PeticioTra;
import cat.gencat.justicia.grp.model.xmlbeans.RetornTra;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Serveis del tramitador (Tra) sobre els requeriments.
 * Els refusos porten a "missatge" el text "codi-descripció" que el bean desglossa.
 */
public class IntegracioTraBO extends JdbcDaoSupport {

	/**
	 * Fifteen columns shared by creation and modification. Values are bound by position, so this
	 * order must match the array built by valors.
	 */
	private static final String COLUMNES = "ID_REQUERIMENT_TEMIS, ID_UNITAT, CODI_PROCEDIMENT, NUM_PROCEDIMENT, ANY_PROCEDIMENT, "
			+ "SECCIO, CODI_TIPUS_UNITAT_FUN, CODI_AMBIT_JURIS, NIG_PPAL, CODI_DIFUSIO, IND_SEGUENT_DIA_HABIL, "
			+ "DATA_CADUCITAT, DATA_PRIVACIO, DATA_FI_MESURES, DATA_CITACIO";

	private RequerimentsBO requerimentsBO;
	private TramitsRequerimentsBO tramitsRequerimentsBO;

	public void setRequerimentsBO(RequerimentsBO requerimentsBO) {
		this.requerimentsBO = requerimentsBO;
	}

	public void setTramitsRequerimentsBO(TramitsRequerimentsBO tramitsRequerimentsBO) {
		this.tramitsRequerimentsBO = tramitsRequerimentsBO;
	}

	public GrpAltaRequerimentTraRetornDocument altaRequerimentTra(GrpAltaRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		GrpAltaRequerimentTraDocument.GrpAltaRequerimentTra peticio = reqTra.getGrpAltaRequerimentTra();
		// Validation comes before the insert, so a refused request writes nothing.
		validarDades(peticio.getDadesRequeriment(), peticio.getCodiUsuari());
		// The new row gets state '1', and its generated id comes back from the FINAL TABLE select.
		long idRequeriment = getJdbcTemplate().queryForObject("SELECT ID_REQUERIMENT FROM FINAL TABLE (INSERT INTO GRPTBREQUERIMENTS ("
				+ COLUMNES + ", ID_ESTAT_REQUERIMENT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '1'))", Long.class,
				valors(peticio.getDadesRequeriment()));
		// Each creation also opens an "AL" tràmit, passing on the urgency flag from the request
		// data.
		tramitsRequerimentsBO.altaTramit(idRequeriment, "AL", "1", "N", peticio.getDadesRequeriment().getIndUrgent());
		GrpAltaRequerimentTraRetornDocument retorn = GrpAltaRequerimentTraRetornDocument.Factory.newInstance();
		omplirRetorn(retorn.addNewGrpAltaRequerimentTraRetorn(), idRequeriment);
		return retorn;
	}

	public GrpModificacioRequerimentTraRetornDocument modificacioRequerimentTra(GrpModificacioRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		GrpModificacioRequerimentTraDocument.GrpModificacioRequerimentTra peticio = reqTra.getGrpModificacioRequerimentTra();
		// Existence and state are checked before the new data. A missing requirement is therefore
		// refused with code 1 even if the data are also incomplete.
		obtenirRequerimentViu(peticio);
		validarDades(peticio.getDadesRequeriment(), peticio.getCodiUsuari());
		// The fifteen column values fill indices 0 to 14, and the requirement id goes in the extra
		// slot 15 for the WHERE placeholder.
		Object[] valors = Arrays.copyOf(valors(peticio.getDadesRequeriment()), 16);
		valors[15] = peticio.getIdRequeriment();
		// The row-value form SET (columns) = (values) lets the same COLUMNES list serve both the
		// insert and the update.
		getJdbcTemplate().update("UPDATE GRPTBREQUERIMENTS SET (" + COLUMNES + ") = (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) "
				+ "WHERE ID_REQUERIMENT = ?", valors);
		tramitsRequerimentsBO.altaTramit(peticio.getIdRequeriment(), "MD", "1", "N", peticio.getDadesRequeriment().getIndUrgent());
		GrpModificacioRequerimentTraRetornDocument retorn = GrpModificacioRequerimentTraRetornDocument.Factory.newInstance();
		omplirRetorn(retorn.addNewGrpModificacioRequerimentTraRetorn(), peticio.getIdRequeriment());
		return retorn;
	}

	public GrpAnulacioRequerimentTraRetornDocument anulacioRequerimentTra(GrpAnulacioRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		PeticioTra peticio = reqTra.getGrpAnulacioRequerimentTra();
		obtenirRequerimentViu(peticio);
		requerimentsBO.anularRequeriment(peticio.getIdRequeriment());
		GrpAnulacioRequerimentTraRetornDocument retorn = GrpAnulacioRequerimentTraRetornDocument.Factory.newInstance();
		omplirRetorn(retorn.addNewGrpAnulacioRequerimentTraRetorn(), peticio.getIdRequeriment());
		return retorn;
	}

	public GrpValidacioRequerimentTraRetornDocument realitzarValidacioRequerimentTra(GrpValidacioRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		PeticioTra peticio = reqTra.getGrpValidacioRequerimentTra();
		obtenirRequeriment(peticio);
		GrptbtramitsRequeriments ultim = tramitsRequerimentsBO.obtenirUltimTramit(peticio.getIdRequeriment());
		// Only a last tràmit in state '1' can be validated, and it then moves to '2'. A
		// requirement with no tràmit is refused with code 4, the same as a wrong state.
		if (ultim == null || !"1".equals(ultim.getGrptbestatsTramits().getIdEstatTramit())) {
			throw refus(4, "L'últim tràmit del requeriment no està pendent de validar");
		}
		getJdbcTemplate().update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET ID_ESTAT_TRAMIT = '2' WHERE ID_TRAMIT_REQ = ?", ultim.getIdTramitReq());
		GrpValidacioRequerimentTraRetornDocument retorn = GrpValidacioRequerimentTraRetornDocument.Factory.newInstance();
		omplirRetorn(retorn.addNewGrpValidacioRequerimentTraRetorn(), peticio.getIdRequeriment());
		return retorn;
	}

	public GrpConsultaRequerimentTraRetornDocument consultaRequerimentTra(GrpConsultaRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		PeticioTra peticio = reqTra.getGrpConsultaRequerimentTra();
		Grptbrequeriments requeriment = obtenirRequeriment(peticio);
		// A query needs only an existing requirement and a user, not state '1'. The tràmit type
		// and state are added only when a last tràmit exists.
		GrptbtramitsRequeriments ultim = tramitsRequerimentsBO.obtenirUltimTramit(peticio.getIdRequeriment());
		GrpConsultaRequerimentTraRetornDocument retorn = GrpConsultaRequerimentTraRetornDocument.Factory.newInstance();
		GrpConsultaRequerimentTraRetornDocument.GrpConsultaRequerimentTraRetorn retornDoc = retorn.addNewGrpConsultaRequerimentTraRetorn();
		omplirRetorn(retornDoc, peticio.getIdRequeriment());
		retornDoc.setIdEstatRequeriment(requeriment.getGrptbestatRequeriments().getIdEstatRequeriment());
		if (ultim != null) {
			retornDoc.setCodiTipusTramitReq(ultim.getGrptbtipusTramitsReq().getCodiTipusTramitReq());
			retornDoc.setIdEstatTramit(ultim.getGrptbestatsTramits().getIdEstatTramit());
		}
		return retorn;
	}

	public GrpCessamentRequerimentTraRetornDocument realitzarCessamentRequerimentTra(GrpCessamentRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		PeticioTra peticio = reqTra.getGrpCessamentRequerimentTra();
		obtenirRequerimentViu(peticio);
		requerimentsBO.cessarRequeriment(peticio.getIdRequeriment(), "1");
		GrpCessamentRequerimentTraRetornDocument retorn = GrpCessamentRequerimentTraRetornDocument.Factory.newInstance();
		omplirRetorn(retorn.addNewGrpCessamentRequerimentTraRetorn(), peticio.getIdRequeriment());
		return retorn;
	}

	public GrpRecordatoriRequerimentTraRetornDocument realitzarRecordatoriRequerimentTra(GrpRecordatoriRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		PeticioTra peticio = reqTra.getGrpRecordatoriRequerimentTra();
		obtenirRequerimentViu(peticio);
		// A reminder adds an "RC" tràmit. Unlike creation and modification, it passes a fixed "N"
		// where those pass the request's urgency flag.
		tramitsRequerimentsBO.altaTramit(peticio.getIdRequeriment(), "RC", "1", "N", "N");
		GrpRecordatoriRequerimentTraRetornDocument retorn = GrpRecordatoriRequerimentTraRetornDocument.Factory.newInstance();
		omplirRetorn(retorn.addNewGrpRecordatoriRequerimentTraRetorn(), peticio.getIdRequeriment());
		return retorn;
	}

	/**
	 * The user code is checked before the lookup. Any business exception from RequerimentsBO,
	 * whatever its cause, is replaced by refusal code 1.
	 */
	private Grptbrequeriments obtenirRequeriment(PeticioTra peticio) throws JusticiaBusinessException {
		if (peticio.getCodiUsuari() == null || "".equals(peticio.getCodiUsuari().trim())) {
			throw refus(2, "El codi d'usuari és obligatori");
		}
		try {
			return requerimentsBO.obtenirRequeriment(peticio.getIdRequeriment());
		} catch (JusticiaBusinessException e) {
			throw refus(1, "No existeix el requeriment " + peticio.getIdRequeriment());
		}
	}

	private Grptbrequeriments obtenirRequerimentViu(PeticioTra peticio) throws JusticiaBusinessException {
		Grptbrequeriments requeriment = obtenirRequeriment(peticio);
		// Any state other than "1", including a null state id, is refused with code 3.
		if (!"1".equals(requeriment.getGrptbestatRequeriments().getIdEstatRequeriment())) {
			throw refus(3, "L'estat del requeriment " + peticio.getIdRequeriment() + " no permet l'operació");
		}
		return requeriment;
	}

	private void validarDades(DadesRequeriment dades, String codiUsuari) throws JusticiaBusinessException {
		// A zero or negative unit, procedure number or year, or a blank procedure code or user,
		// gives refusal code 2. A null data block is refused the same way, before any getter is
		// called.
		if (dades == null || dades.getIdUnitat() <= 0 || dades.getNumProcediment() <= 0 || dades.getAnyProcediment() <= 0
				|| dades.getCodiProcediment() == null || "".equals(dades.getCodiProcediment().trim())
				|| codiUsuari == null || "".equals(codiUsuari.trim())) {
			throw refus(2, "Falten dades obligatòries del requeriment (unitat, procediment o usuari)");
		}
	}

	private static Object[] valors(DadesRequeriment d) {
		return new Object[] {d.getIdRequerimentTemis(), d.getIdUnitat(), d.getCodiProcediment(), d.getNumProcediment(),
				d.getAnyProcediment(), d.getSeccio(), d.getCodiTipusUnitatFun(), d.getCodiAmbitJuris(), d.getNigPpal(),
				d.getCodiDifusio(), d.getIndSeguentDiaHabil(), data(d.getDataCaducitat()),
				data(d.getDataPrivacio()), data(d.getDataFiMesures()), data(d.getDataCitacio())};
	}

	/**
	 * Keeps the Calendar's instant as milliseconds. A null calendar binds as SQL NULL.
	 */
	private static java.sql.Date data(Calendar calendari) {
		return calendari == null ? null : new java.sql.Date(calendari.getTimeInMillis());
	}

	private static void omplirRetorn(RetornTra retorn, long idRequeriment) {
		retorn.setCodiControl(BigInteger.ONE);
		retorn.setIdRequeriment(BigInteger.valueOf(idRequeriment));
	}

	private static JusticiaBusinessException refus(int codi, String descripcio) {
		// Joins the code and the text with a hyphen: for example, refus(3, "x") gives the message
		// "3-x" under the key grp.tra.error.
		return new JusticiaBusinessException(null, "grp.tra.error", "2", codi + "-" + descripcio, null);
	}
}
