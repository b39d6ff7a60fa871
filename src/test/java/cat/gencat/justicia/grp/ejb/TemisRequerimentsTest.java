/*
 * Integration tests that call the requirements bean through the `local` and `remot` handles
 * inherited from ContenidorTestBase, and use `jdbc` to seed rows and read back the resulting table
 * state. Each test creates its own requirements with `nouRequeriment` and `nouTramit`, using Temis
 * ids that no other test uses, so tests do not see each other's rows. Business refusals arrive as
 * JusticiaBusinessException, and the tests check the exception's key rather than its message. The
 * tests cover code conversion, decryption, validation of procedural steps by state, the
 * requirement lifecycle, annulment, migration to a new Temis id, and the cron cessation and retry
 * runs.
 */
package cat.gencat.justicia.grp.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.co.MigracioHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemisRequerimentsTest extends ContenidorTestBase {

	@Test
	public void conversionsIProcedimentPerParalelisme() throws Exception {
		assertEquals("8019", local.convertirCodiOrganTemisToEjcat(1001));
		assertEquals("DP", local.convertirCodiProcedimentTemisToEjcat("JPI", "DPR"));
		assertEquals("Judici ràpid", local.obtenirDetallProcediment("JR", "CAT").getDescProcediment());
		// The `fail` is reached only if no exception is thrown, so an unmapped code must be
		// refused rather than converted to some default value.
		try {
			local.convertirCodiOrganTemisToEjcat(4444);
			fail("Un òrgan sense paral·lelisme s'ha de refusar");
		} catch (JusticiaBusinessException e) {
			assertEquals("grp.temis.error.paralelisme", e.getKey());
		}
		try {
			local.convertirCodiProcedimentTemisToEjcat("JPI", "XXX");
			fail("Un procediment sense paral·lelisme s'ha de refusar");
		} catch (JusticiaBusinessException e) {
			assertEquals("grp.temis.error.paralelisme", e.getKey());
		}
	}

	@Test
	public void desencriptarLesCredencialsDeTemis() throws Exception {
		// Round trip through the base class's `encriptar`: only a value that really decrypts is
		// accepted, and any other string must throw with the decryption key.
		assertEquals("UsuTemisGRP", local.desencriptar(encriptar("UsuTemisGRP")));
		try {
			local.desencriptar("no-es-un-valor-encriptat");
			fail("Un valor que no desencripta s'ha de refusar");
		} catch (JusticiaBusinessException e) {
			assertEquals("grp.temis.error.desencriptacio", e.getKey());
		}
	}

	@Test
	public void validarTramitsSegonsLEstat() throws Exception {
		// Requirement with Temis id 9201, unit 100 and state "1".
		long idReq = nouRequeriment(9201L, 100, "1");
		long idTramit = nouTramit(idReq, "AL", "8", "S");
		nouTramit(idReq, "RC", "1", "N");
		// The test expects the first step (AL, created with "S") rather than the later RC step
		// (created with "N"), so the last step is not simply the newest row.
		assertEquals(idTramit, local.obtenirUltimTramit(idReq).getIdTramitReq());
		// An empty string means the step type is allowed, and a non-empty string carries the
		// reason it is refused.
		assertEquals("", local.consultaValidesEstatTramit("MD", String.valueOf(idReq)));
		assertFalse(local.consultaValidesEstatTramit("AL", String.valueOf(idReq)).isEmpty());
		assertEquals(idReq, local.validarTramitTemis("9201", "RC", Collections.emptyList()));

		// With the AL step forced back to state '1', validating another RC step for the same
		// requirement must now fail.
		jdbc.update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET ID_ESTAT_TRAMIT = '1' WHERE ID_TRAMIT_REQ = ?", idTramit);
		try {
			local.validarTramitTemis("9201", "RC", Collections.emptyList());
			fail("Amb l'últim tràmit en elaboració no es pot validar un altre tràmit");
		} catch (JusticiaBusinessException e) {
			assertEquals("grp.temis.error.tramit", e.getKey());
		}
		// With the requirement in state '6', MD goes from allowed to refused.
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET ID_ESTAT_REQUERIMENT = '6' WHERE ID_REQUERIMENT = ?", idReq);
		assertFalse(local.consultaValidesEstatTramit("MD", String.valueOf(idReq)).isEmpty());
	}

	@Test
	public void gestioDelRequerimentDeTemis() throws Exception {
		// "A" returns codiControl 1 and a new id whose first step is AL, and a second "A" for the
		// same Temis id 9301 returns -1.
		Map<String, Object> alta = local.gestioReqTemis("A", 9301L, null, "usu1", "8019", "N", false, false, "CAT", false,
				(short) 1, 15, (short) 2024, "DP", "JPI");
		assertEquals(1, alta.get("codiControl"));
		long idReq = (Long) alta.get("idRequeriment");
		assertEquals("AL", local.obtenirUltimTramit(idReq).getGrptbtipusTramitsReq().getCodiTipusTramitReq());

		Map<String, Object> modificacio = local.gestioReqTemis("M", 9301L, null, "usu1", "8020", "N", false, true, "CAT", false,
				(short) 1, 16, (short) 2024, "DP", "JPI");
		assertEquals(idReq, modificacio.get("idRequeriment"));
		// The unit code passed as the string "8020" is stored on the requirement as the int 8020,
		// and the last step becomes MD.
		assertEquals(8020, local.obtenirGrptbrequerimentPerIdTemis(9301L).getIdUnitat());
		assertEquals("MD", local.obtenirUltimTramit(idReq).getGrptbtipusTramitsReq().getCodiTipusTramitReq());

		assertEquals(idReq, local.gestioReqTemis("C", 9301L, null, "usu1", null, "N", false, false, "CAT", false,
				(short) 1, 0, (short) 0, null, null).get("idRequeriment"));
		assertEquals(-1, local.gestioReqTemis("A", 9301L, null, "usu1", "8019", "N", false, false, "CAT", false,
				(short) 1, 15, (short) 2024, "DP", "JPI").get("codiControl"));
	}

	@Test
	public void anularRequerimentIExistencia() throws Exception {
		long idReq = nouRequeriment(9401L, 150, "1");
		// A pending ('PE') communication, which the annulment is expected to turn into 'AN'.
		jdbc.update("INSERT INTO GRPTBCOMUNICACIONS (ID_REQUERIMENT, ID_ESTAT_COMUNICACIO) VALUES (?, 'PE')", idReq);
		Map<String, Object> parametres = new HashMap<String, Object>();
		parametres.put("idRequerimentTemis", 9401L);
		parametres.put("idUnitat", 150);
		assertTrue(local.existeixRequerimentTemis(parametres));
		parametres.put("idUnitat", 151);
		// Existence depends on both the Temis id and the unit: the same id 9401 with unit 151 is
		// not found.
		assertFalse(local.existeixRequerimentTemis(parametres));

		long idAlta = nouTramit(idReq, "AL", "2", "S");

		local.anularRequeriment(idReq, "150", "usu1");
		// All checks below run after the cron send, so they cover annulment and sending together:
		// AL step '4', requirement '4', last step AN, communication AN.
		remot.realitzarEnviamentViaProcesCronificat();

		assertEquals("4", jdbc.queryForObject("SELECT ID_ESTAT_TRAMIT FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_TRAMIT_REQ = ?", String.class, idAlta));

		assertEquals("4", local.obtenirGrptbrequerimentPerIdTemis(9401L).getGrptbestatRequeriments().getIdEstatRequeriment());
		assertEquals("AN", local.obtenirUltimTramit(idReq).getGrptbtipusTramitsReq().getCodiTipusTramitReq());
		assertEquals("AN", jdbc.queryForObject("SELECT ID_ESTAT_COMUNICACIO FROM GRPTBCOMUNICACIONS WHERE ID_REQUERIMENT = ?", String.class, idReq));
	}

	@Test
	public void migrarElRequerimentAUnNouIdTemis() throws Exception {
		long idReq = nouRequeriment(9501L, 100, "1");
		MigracioHelper helper = new MigracioHelper();
		helper.setIdRequerimentTemisAntic(9501L);
		helper.setIdRequerimentTemisNou(9502L);

		// Returns code 1 and "Requeriment migrat", and the same internal id is then found under
		// 9502 only; repeating the call gives -1 because 9501 no longer exists.
		MigracioHelper retorn = local.modificarRequerimentTemis2(helper, "PEN", "N", "usu1", "M1");
		assertEquals(Integer.valueOf(1), retorn.getCodiRetorn());
		assertEquals("Requeriment migrat", retorn.getDescRetorn());
		assertEquals(idReq, local.obtenirGrptbrequerimentPerIdTemis(9502L).getIdRequeriment());
		try {
			local.obtenirGrptbrequerimentPerIdTemis(9501L);
			fail("Un identificador de Temis desconegut s'ha de refusar");
		} catch (JusticiaBusinessException e) {
			assertEquals("grp.error.requerimentTemisNoTrobat", e.getKey());
		}
		assertEquals(Integer.valueOf(-1), local.modificarRequerimentTemis2(helper, "PEN", "N", "usu1", "M1").getCodiRetorn());
	}

	@Test
	public void elProcesCessaElsRequerimentsAmbDatesPassades() throws Exception {
		String[] columnes = {"DATA_CADUCITAT", "DATA_PRIVACIO", "DATA_FI_MESURES", "DATA_CITACIO"};
		long[] ids = new long[4];
		for (int i = 0; i < 4; i++) {
			ids[i] = nouRequeriment(9600L + i, 100, "1");
			// Each requirement gets exactly one of the four dates set to yesterday, with
			// IND_SEGUENT_DIA_HABIL 'N'.
			jdbc.update("UPDATE GRPTBREQUERIMENTS SET " + columnes[i] + " = DATEADD(DAY, -1, CURRENT_DATE), "
					+ "IND_SEGUENT_DIA_HABIL = 'N' WHERE ID_REQUERIMENT = ?", ids[i]);
		}
		// Control case with a future expiry date, which must be left alone.
		long idViu = nouRequeriment(9610L, 100, "1");
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET DATA_CADUCITAT = DATEADD(DAY, 1, CURRENT_DATE) WHERE ID_REQUERIMENT = ?", idViu);
		// A log row 91 days old that the run must delete, next to a fresh one it must keep.
		jdbc.update("INSERT INTO GRPTBITINERACIONS_LOGS (DESC_ERROR, DATA_PETICIO) VALUES ('antic', DATEADD(DAY, -91, CURRENT_TIMESTAMP))");
		jdbc.update("INSERT INTO GRPTBITINERACIONS_LOGS (DESC_ERROR) VALUES ('recent')");

		assertEquals(0, remot.realitzarCessamentReqViaProcesCronificat());

		for (int i = 0; i < 4; i++) {
			assertEquals("6", jdbc.queryForObject("SELECT ID_ESTAT_REQUERIMENT FROM GRPTBREQUERIMENTS WHERE ID_REQUERIMENT = ?", String.class, ids[i]));
			// One CE step in state '2' per requirement, with reason i+2: DATA_CADUCITAT gives "2"
			// and DATA_CITACIO gives "5".
			assertEquals(String.valueOf(i + 2), jdbc.queryForObject("SELECT CODI_MOTIU FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_REQUERIMENT = ? "
					+ "AND CODI_TIPUS_TRAMIT_REQ = 'CE' AND ID_ESTAT_TRAMIT = '2'", String.class, ids[i]));
		}
		// Null shows that no step at all was added to the requirement that is still live.
		assertEquals(null, local.obtenirUltimTramit(idViu));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM GRPTBITINERACIONS_LOGS WHERE DESC_ERROR = 'antic'", Integer.class).intValue());
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM GRPTBITINERACIONS_LOGS WHERE DESC_ERROR = 'recent'", Integer.class).intValue());
	}

	@Test
	public void elReintentTreuElsPendentsQueTemisAccepta() throws Exception {
		long idAcceptat = nouRequeriment(9701L, 100, "6");
		// A pending row with no Temis id, which the test expects to stay queued.
		long idRefusat = nouRequeriment(null, 100, "6");
		jdbc.update("INSERT INTO GRPTBREQS_PENDENTS_CESSAR_T2 (ID_REQUERIMENT, ID_REQUERIMENT_TEMIS) VALUES (?, 9701)", idAcceptat);
		jdbc.update("INSERT INTO GRPTBREQS_PENDENTS_CESSAR_T2 (ID_REQUERIMENT) VALUES (?)", idRefusat);

		// Expects 1, matching the single row that is accepted and removed.
		assertEquals(1, remot.reintentarCessamentT2ViaProcesCron());

		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM GRPTBREQS_PENDENTS_CESSAR_T2 WHERE ID_REQUERIMENT = ?", Integer.class, idAcceptat).intValue());
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM GRPTBREQS_PENDENTS_CESSAR_T2 WHERE ID_REQUERIMENT = ?", Integer.class, idRefusat).intValue());
		// Clears the row left queued so that it does not stay in the shared table for later tests.
		jdbc.update("DELETE FROM GRPTBREQS_PENDENTS_CESSAR_T2");
	}
}
