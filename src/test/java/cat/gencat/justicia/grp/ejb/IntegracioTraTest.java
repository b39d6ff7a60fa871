/*
 * Exercises the requeriment lifecycle end to end: alta, modificació, validació, recordatori,
 * consulta, cessament and anul·lació. Each test checks both the returned XML and the rows left in
 * the database. Every test first creates its own requeriment with alta(), which fills the body
 * through omplir and returns the id the service assigns. Later requests reuse that id through
 * peticio, and ultimTramit reads back the requeriment joined to its tràmit flagged as last, plus a
 * count of all its tràmits. Within a test the order of calls matters: cessament only reaches Temis
 * after a validació and a scheduled send have run.
 */
package cat.gencat.justicia.grp.ejb;

import static org.junit.Assert.assertEquals;

import cat.gencat.justicia.grp.model.xmlbeans.DadesRequeriment;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAltaRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAnulacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAnulacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpCessamentRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpModificacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpModificacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRecordatoriRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.PeticioTra;

import java.util.Map;

import org.junit.Test;

public class IntegracioTraTest extends ContenidorTestBase {

	/**
	 * Fills the same body for every request except idUnitat, so modificació can prove a data
	 * change by passing 777 where alta passed 210. The Temis id 5500 is matched by the
	 * pending-cessament row that cessamentValidatSEnviaAMossosIATemis inserts by hand.
	 */
	private static void omplir(DadesRequeriment dades, int idUnitat) {
		dades.setIdRequerimentTemis(5500L);
		dades.setIdUnitat(idUnitat);
		dades.setCodiProcediment("DP");
		dades.setNumProcediment(33);
		dades.setAnyProcediment((short) 2024);
		dades.setIndUrgent("N");
	}

	/**
	 * Sends an alta for unit 210 and returns the id the service generated, so each test works on a
	 * requeriment of its own and never on another test's rows.
	 */
	private static long alta() throws Exception {
		GrpAltaRequerimentTraDocument doc = GrpAltaRequerimentTraDocument.Factory.newInstance();
		GrpAltaRequerimentTraDocument.GrpAltaRequerimentTra peticio = doc.addNewGrpAltaRequerimentTra();
		omplir(peticio.addNewDadesRequeriment(), 210);
		peticio.setCodiUsuari("usu1");
		return remot.altaRequerimentTra(doc).getGrpAltaRequerimentTraRetorn().getIdRequeriment().longValue();
	}

	/**
	 * The test hands validació, recordatori, consulta, cessament, anul·lació and modificació
	 * request objects to this single helper as PeticioTra, so it sets their id and user the same
	 * way.
	 */
	private static void peticio(PeticioTra peticio, long idRequeriment) {
		peticio.setIdRequeriment(idRequeriment);
		peticio.setCodiUsuari("usu1");
	}

	/**
	 * Returns one row: state and type of the tràmit with IND_ULTIM_TRAMIT = 'S', state and unit of
	 * the requeriment, and N, the number of all its tràmits. The join relies on exactly one tràmit
	 * being flagged as last.
	 */
	private static Map<String, Object> ultimTramit(long idRequeriment) {
		return jdbc.queryForMap("SELECT t.CODI_TIPUS_TRAMIT_REQ, t.ID_ESTAT_TRAMIT, r.ID_ESTAT_REQUERIMENT, r.ID_UNITAT, "
				+ "(SELECT COUNT(*) FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_REQUERIMENT = r.ID_REQUERIMENT) AS N "
				+ "FROM GRPTBREQUERIMENTS r JOIN GRPTBTRAMITS_REQUERIMENTS t ON t.ID_REQUERIMENT = r.ID_REQUERIMENT "
				+ "AND t.IND_ULTIM_TRAMIT = 'S' WHERE r.ID_REQUERIMENT = ?", idRequeriment);
	}

	@Test
	public void altaCreaElRequerimentViuAmbElTramitAL() throws Exception {
		long id = alta();
		Map<String, Object> fila = ultimTramit(id);
		// A fresh alta leaves a single AL tràmit in state "1" on a requeriment also in state "1".
		assertEquals("AL", fila.get("CODI_TIPUS_TRAMIT_REQ"));
		assertEquals("1", fila.get("ID_ESTAT_TRAMIT"));
		assertEquals("1", fila.get("ID_ESTAT_REQUERIMENT"));
		// The map value is compared as an object, so the count is expected as the Long 1L and not
		// the int 1.
		assertEquals(1L, fila.get("N"));
	}

	@Test
	public void modificacioCanviaLesDadesINouTramitMD() throws Exception {
		long id = alta();
		GrpModificacioRequerimentTraDocument doc = GrpModificacioRequerimentTraDocument.Factory.newInstance();
		GrpModificacioRequerimentTraDocument.GrpModificacioRequerimentTra peticio = doc.addNewGrpModificacioRequerimentTra();
		peticio(peticio, id);
		omplir(peticio.addNewDadesRequeriment(), 777);
		GrpModificacioRequerimentTraRetornDocument retorn = remot.modificacioRequerimentTra(doc);
		// A codiControl of 1 marks success in these responses; the refusals further down return -1
		// together with an error code.
		assertEquals(1, retorn.getGrpModificacioRequerimentTraRetorn().getCodiControl().intValue());
		Map<String, Object> fila = ultimTramit(id);
		assertEquals("MD", fila.get("CODI_TIPUS_TRAMIT_REQ"));
		// The unit is read from the requeriment row, so modificació rewrites the requeriment data
		// and does not only add a tràmit. N is then 2: the AL plus the new MD, which is now the
		// one flagged as last.
		assertEquals(777, fila.get("ID_UNITAT"));
		assertEquals(2L, fila.get("N"));
	}

	@Test
	public void validacioPassaLUltimTramitASignatPendentDEnviar() throws Exception {
		long id = alta();
		GrpValidacioRequerimentTraDocument doc = GrpValidacioRequerimentTraDocument.Factory.newInstance();
		peticio(doc.addNewGrpValidacioRequerimentTra(), id);
		remot.realitzarValidacioRequerimentTra(doc);
		// Validació moves the last tràmit from state "1" to "2", and the requeriment then shows up
		// exactly once in GRPVWTRAMITS_PENDENTS_ENVIAR.
		assertEquals("2", ultimTramit(id).get("ID_ESTAT_TRAMIT"));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM GRPVWTRAMITS_PENDENTS_ENVIAR WHERE ID_REQUERIMENT = ?", Integer.class, id).intValue());
		// Sending the same validació a second time is expected to be refused with -1.
		assertEquals(-1, remot.realitzarValidacioRequerimentTra(doc).getGrpValidacioRequerimentTraRetorn().getCodiControl().intValue());
	}

	@Test
	public void consultaRetornaLEstatILUltimTramit() throws Exception {
		long id = alta();
		GrpRecordatoriRequerimentTraDocument recordatori = GrpRecordatoriRequerimentTraDocument.Factory.newInstance();
		peticio(recordatori.addNewGrpRecordatoriRequerimentTra(), id);
		// The recordatori adds an RC tràmit, so the consulta below must report RC as the last
		// tràmit in state "1" while the requeriment stays in state "1".
		remot.realitzarRecordatoriRequerimentTra(recordatori);
		GrpConsultaRequerimentTraDocument doc = GrpConsultaRequerimentTraDocument.Factory.newInstance();
		peticio(doc.addNewGrpConsultaRequerimentTra(), id);
		GrpConsultaRequerimentTraRetornDocument.GrpConsultaRequerimentTraRetorn retorn = remot.consultaRequerimentTra(doc).getGrpConsultaRequerimentTraRetorn();
		assertEquals(1, retorn.getCodiControl().intValue());
		assertEquals("1", retorn.getIdEstatRequeriment());
		assertEquals("RC", retorn.getCodiTipusTramitReq());
		assertEquals("1", retorn.getIdEstatTramit());
	}

	@Test
	public void cessamentValidatSEnviaAMossosIATemis() throws Exception {
		long id = alta();
		GrpValidacioRequerimentTraDocument validacio = GrpValidacioRequerimentTraDocument.Factory.newInstance();
		peticio(validacio.addNewGrpValidacioRequerimentTra(), id);
		// Validació followed by one scheduled send has to happen before the cessament is issued.
		remot.realitzarValidacioRequerimentTra(validacio);
		remot.realitzarEnviamentViaProcesCronificat();
		GrpCessamentRequerimentTraDocument doc = GrpCessamentRequerimentTraDocument.Factory.newInstance();
		peticio(doc.addNewGrpCessamentRequerimentTra(), id);
		remot.realitzarCessamentRequerimentTra(doc);
		Map<String, Object> fila = ultimTramit(id);
		assertEquals("CE", fila.get("CODI_TIPUS_TRAMIT_REQ"));
		// Cessament adds a CE tràmit as the last one and puts the requeriment in state "6".
		assertEquals("6", fila.get("ID_ESTAT_REQUERIMENT"));

		// The same validació document is now accepted with 1, and it acts on the CE tràmit, which
		// the next scheduled send then delivers.
		assertEquals(1, remot.realitzarValidacioRequerimentTra(validacio).getGrpValidacioRequerimentTraRetorn().getCodiControl().intValue());
		// un avís anterior a Temis que va fallar: l'enviament el torna a fer i, acceptat, el treu
		jdbc.update("INSERT INTO GRPTBREQS_PENDENTS_CESSAR_T2 (ID_REQUERIMENT, ID_REQUERIMENT_TEMIS) VALUES (?, 5500)", id);
		remot.realitzarEnviamentViaProcesCronificat();
		// State "8" is the state a sent tràmit reaches; ItineracionsTemisTest seeds an alta that
		// has already been sent with the same value.
		assertEquals("8", ultimTramit(id).get("ID_ESTAT_TRAMIT"));
		// The join limits the check to the CE tràmit's communication, so the alta's earlier
		// communication does not match.
		assertEquals("OK", jdbc.queryForObject("SELECT c.ID_ESTAT_COMUNICACIO FROM GRPTBCOMUNICACIONS c JOIN GRPTBTRAMITS_REQUERIMENTS t "
				+ "ON t.ID_TRAMIT_REQ = c.ID_TRAMIT_REQ AND t.CODI_TIPUS_TRAMIT_REQ = 'CE' WHERE c.ID_REQUERIMENT = ?", String.class, id));
		// A count of 0 shows that the send removed the pending row inserted above.
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM GRPTBREQS_PENDENTS_CESSAR_T2 WHERE ID_REQUERIMENT = ?", Integer.class, id).intValue());
	}

	@Test
	public void anulacioIEstatQueNoPermetOperar() throws Exception {
		long id = alta();
		GrpAnulacioRequerimentTraDocument doc = GrpAnulacioRequerimentTraDocument.Factory.newInstance();
		peticio(doc.addNewGrpAnulacioRequerimentTra(), id);
		// Anul·lació adds an AN tràmit, puts the requeriment in state "4" and also moves the
		// original AL tràmit to state "4".
		remot.anulacioRequerimentTra(doc);
		Map<String, Object> fila = ultimTramit(id);
		assertEquals("AN", fila.get("CODI_TIPUS_TRAMIT_REQ"));
		assertEquals("4", fila.get("ID_ESTAT_REQUERIMENT"));
		assertEquals("4", jdbc.queryForObject("SELECT ID_ESTAT_TRAMIT FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_REQUERIMENT = ? "
				+ "AND CODI_TIPUS_TRAMIT_REQ = 'AL'", String.class, id));

		// A second anul·lació on a requeriment already in state "4" is refused with -1 and error
		// code 3.
		GrpAnulacioRequerimentTraRetornDocument.GrpAnulacioRequerimentTraRetorn retorn = remot.anulacioRequerimentTra(doc).getGrpAnulacioRequerimentTraRetorn();
		assertEquals(-1, retorn.getCodiControl().intValue());
		assertEquals(3, retorn.getError().getCodiError().intValue());
	}

	@Test
	public void requerimentDesconegutEsRefusa() throws Exception {
		// No alta ever creates id 987654, so the consulta is refused with error code 1 and a
		// message that names the id.
		GrpConsultaRequerimentTraDocument doc = GrpConsultaRequerimentTraDocument.Factory.newInstance();
		peticio(doc.addNewGrpConsultaRequerimentTra(), 987654L);
		GrpConsultaRequerimentTraRetornDocument.GrpConsultaRequerimentTraRetorn retorn = remot.consultaRequerimentTra(doc).getGrpConsultaRequerimentTraRetorn();
		assertEquals(-1, retorn.getCodiControl().intValue());
		assertEquals(1, retorn.getError().getCodiError().intValue());
		assertEquals("No existeix el requeriment 987654", retorn.getError().getDescError());
	}
}
