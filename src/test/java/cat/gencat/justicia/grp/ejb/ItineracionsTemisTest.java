/*
 * Covers the itineració requests Temis sends: moving a requeriment to another unit, rejecting that
 * move, the refusals by user, password, organ and state, a procedure change within the same organ,
 * and the local annulments of an itineració. Requests carry encrypted credentials set by
 * credencials and are sent through itinerar, which returns only the control code.
 * requerimentItinerat prepares a live requeriment of unit 8019 whose alta has been sent (state
 * "8") and itinerates it to organ 1002; the assertions show that organ maps to unit 8020. The
 * checks read the requeriment row, the last tràmit through local.obtenirUltimTramit, the
 * GRP.ITINERACIONS queue, the document store and the mail server.
 */
package cat.gencat.justicia.grp.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.extern.MagatzemDocumental;
import cat.gencat.justicia.grp.model.co.ItineracioRequeriments;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRealitzarItineracioTemisDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRebutjarItineracioTemisDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidarCanviProcedimentTemisDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidarCanviProcedimentTemisRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.Usuari;

import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.ObjectMessage;

import org.junit.Test;
import org.springframework.jms.core.JmsTemplate;

public class ItineracionsTemisTest extends ContenidorTestBase {

	/**
	 * User code and password both go through encriptar. The tests show that "UsuTemisGRP" with the
	 * given password is accepted, another user gives -16 and a wrong password gives -17. The Temis
	 * user is always "jutge1".
	 */
	static void credencials(Usuari usuari, String codiUsuari, String password) throws Exception {
		usuari.setCodiUsuari(encriptar(codiUsuari));
		usuari.setPassword(encriptar(password));
		usuari.setCodiUsuariTemis("jutge1");
	}

	/**
	 * Builds a request that moves Temis id idTemisAntic to idTemisNou at codiOrgan, with the unit
	 * type and procediment DPR 40/2025 fixed. Two calls for the same organ therefore describe the
	 * same procediment, and the procedure-change validation relies on that.
	 */
	static GrpRealitzarItineracioTemisDocument peticio(long idTemisAntic, long idTemisNou, int codiOrgan) throws Exception {
		GrpRealitzarItineracioTemisDocument doc = GrpRealitzarItineracioTemisDocument.Factory.newInstance();
		GrpRealitzarItineracioTemisDocument.GrpRealitzarItineracioTemis.Requeriment req = doc.addNewGrpRealitzarItineracioTemis().addNewRequeriment();
		req.setIdRequerimentTemisAntic(idTemisAntic);
		req.setIdRequerimentTemisNou(idTemisNou);
		req.setCodiOrgan(codiOrgan);
		req.setCodiTipusUnitatFun("JPI");
		req.setCodiProcediment("DPR");
		req.setNumProcediment(40);
		req.setAnyProcediment((short) 2025);
		credencials(doc.getGrpRealitzarItineracioTemis().addNewUsuari(), "UsuTemisGRP", "TEMIS_PASSWORD_PLACEHOLDER");
		return doc;
	}

	/**
	 * Returns the plain int codiControl: 1 on success and a negative code on each refusal.
	 */
	private static int itinerar(GrpRealitzarItineracioTemisDocument doc) throws Exception {
		return remot.realitzarProcesItineracioRequeriments(doc).getGrpRealitzarItineracioTemisRetorn().getCodiControl();
	}

	/** Requeriment viu de la unitat 8019 amb l'alta enviada, itinerat cap a la unitat de Temis 1002 (8020) */
	static long requerimentItinerat(long idTemisAntic) throws Exception {
		// NIG_PPAL is set so the rebuig test can check that it comes back as 'NIG-ANTIC' after the
		// move is undone.
		long idReq = nouRequeriment(idTemisAntic, 8019, "1");
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET NIG_PPAL = 'NIG-ANTIC' WHERE ID_REQUERIMENT = ?", idReq);
		nouTramit(idReq, "AL", "8", "S");
		// The new Temis id is always the old one plus 1, so 7701 becomes 7702 and 7731 becomes
		// 7732.
		assertEquals(1, itinerar(peticio(idTemisAntic, idTemisAntic + 1, 1002)));
		return idReq;
	}

	private static Map<String, Object> requeriment(long idReq) {
		return jdbc.queryForMap("SELECT * FROM GRPTBREQUERIMENTS WHERE ID_REQUERIMENT = ?", idReq);
	}

	@Test
	public void itineracioIRebuigDeTemis() throws Exception {
		long idReq = requerimentItinerat(7701L);
		Map<String, Object> req = requeriment(idReq);
		// After the move the unit is 8020 and the Temis id is 7702. CODI_PROCEDIMENT stays "DP"
		// even though the request carried "DPR", and the last tràmit is in state "11".
		assertEquals(8020, req.get("ID_UNITAT"));
		assertEquals(7702L, req.get("ID_REQUERIMENT_TEMIS"));
		assertEquals("DP", req.get("CODI_PROCEDIMENT"));
		assertEquals("11", local.obtenirUltimTramit(idReq).getGrptbestatsTramits().getIdEstatTramit());
		JmsTemplate receptor = new JmsTemplate((ConnectionFactory) bean("connectionFactory"));
		receptor.setReceiveTimeout(5000);
		ItineracioRequeriments missatge;
		// The queue can hold messages from other tests, so messages are read and dropped until one
		// for 7701 arrives. Each receive waits up to 5000 ms.
		do {
			missatge = (ItineracioRequeriments) ((ObjectMessage) receptor.receive("GRP.ITINERACIONS")).getObject();
		} while (missatge.getIdRequerimentTemisAntic() != 7701L);
		assertEquals(idReq, missatge.getGrptbrequeriments().getIdRequeriment());

		// The document is stored under folder 8020; after the rebuig its path is expected under
		// 8019, so the rebuig moves stored documents back to the original unit.
		String idDocument = ((MagatzemDocumental) bean("magatzemDocumental")).desar("8020", "req-" + idReq + ".pdf", new byte[] {1});
		jdbc.update("INSERT INTO GRPTBDOCUMENTS_TRAMITS (ID_REQUERIMENT, ID_DOCUMENTUM_PDF) VALUES (?, ?)", idReq, idDocument);
		GrpRebutjarItineracioTemisDocument rebuig = GrpRebutjarItineracioTemisDocument.Factory.newInstance();
		// The rebuig refers to the new Temis id, 7702, and not to the original one.
		rebuig.addNewGrpRebutjarItineracioTemis().addNewRequeriment().setIdRequerimentTemis(7702L);
		credencials(rebuig.getGrpRebutjarItineracioTemis().addNewUsuari(), "UsuTemisGRP", "TEMIS_PASSWORD_PLACEHOLDER");
		assertEquals(1, remot.realitzarRebuigItineracioTemis(rebuig).getGrpRebutjarItineracioTemisRetorn().getCodiControl());

		req = requeriment(idReq);
		// The rebuig restores unit 8019, Temis id 7701 and the old NIG, and leaves the last tràmit
		// in state "4".
		assertEquals(8019, req.get("ID_UNITAT"));
		assertEquals(7701L, req.get("ID_REQUERIMENT_TEMIS"));
		assertEquals("NIG-ANTIC", req.get("NIG_PPAL"));
		assertEquals("4", local.obtenirUltimTramit(idReq).getGrptbestatsTramits().getIdEstatTramit());
		assertEquals("8019/req-" + idReq + ".pdf", jdbc.queryForObject("SELECT ID_DOCUMENTUM_PDF FROM GRPTBDOCUMENTS_TRAMITS WHERE ID_REQUERIMENT = ?", String.class, idReq));
		rebuig.getGrpRebutjarItineracioTemis().getRequeriment().setIdRequerimentTemis(7701L);
		// Rejecting again with the restored id 7701 is refused with -3.
		assertEquals(-3, remot.realitzarRebuigItineracioTemis(rebuig).getGrpRebutjarItineracioTemisRetorn().getCodiControl());
	}

	@Test
	public void refusosDeLaItineracio() throws Exception {
		long idReq = nouRequeriment(7711L, 8019, "1");
		nouTramit(idReq, "AL", "8", "S");
		GrpRealitzarItineracioTemisDocument doc = peticio(7711L, 7712L, 1002);
		// A wrong user (-16) and then a wrong password (-17) each send one mail, giving two
		// messages in total.
		credencials(doc.getGrpRealitzarItineracioTemis().getUsuari(), "intrus", "TEMIS_PASSWORD_PLACEHOLDER");
		assertEquals(-16, itinerar(doc));
		credencials(doc.getGrpRealitzarItineracioTemis().getUsuari(), "UsuTemisGRP", "incorrecta");
		assertEquals(-17, itinerar(doc));
		assertEquals(2, servidorCorreu.getReceivedMessages().length);

		// Organ 4444 is refused with -30 and adds a third mail.
		assertEquals(-30, itinerar(peticio(7711L, 7712L, 4444)));
		assertEquals(3, servidorCorreu.getReceivedMessages().length);

		// With the requeriment in state "4" the itineració is refused with -41. No mail is sent
		// and the unit stays 8019.
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET ID_ESTAT_REQUERIMENT = '4' WHERE ID_REQUERIMENT = ?", idReq);
		assertEquals(-41, itinerar(peticio(7711L, 7712L, 1002)));
		assertEquals(3, servidorCorreu.getReceivedMessages().length);
		assertEquals(8019, requeriment(idReq).get("ID_UNITAT"));
	}

	@Test
	public void canviDeProcedimentALaMateixaUnitat() throws Exception {
		long idReq = nouRequeriment(7721L, 8019, "1");
		// The alta is kept in state "1"; the assertions below check that itinerating twice within
		// organ 1001 never touches it.
		long idAlta = nouTramit(idReq, "AL", "1", "S");
		assertEquals(1, itinerar(peticio(7721L, 7722L, 1001)));
		// Holds the tràmit created by the first itineració, before the second one creates a newer
		// last tràmit.
		long idPrimera = local.obtenirUltimTramit(idReq).getIdTramitReq();
		assertEquals(1, itinerar(peticio(7722L, 7723L, 1001)));

		// The second itineració puts the first one's tràmit in state "4" and leaves the alta in
		// state "1". Only one row stays in GRPTBREQUERIMENTS_X_ITINERACIO, and the Temis id
		// follows the chain 7721 → 7722 → 7723.
		assertEquals("4", jdbc.queryForObject("SELECT ID_ESTAT_TRAMIT FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_TRAMIT_REQ = ?", String.class, idPrimera));
		assertEquals("1", jdbc.queryForObject("SELECT ID_ESTAT_TRAMIT FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_TRAMIT_REQ = ?", String.class, idAlta));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM GRPTBREQUERIMENTS_X_ITINERACIO WHERE ID_REQUERIMENT = ?", Integer.class, idReq).intValue());
		assertEquals(7723L, requeriment(idReq).get("ID_REQUERIMENT_TEMIS"));
		try {
			// idPrimera is no longer the last tràmit, so the annulment must fail with the
			// itineracioNoTrobada key.
			local.anularEsborrarItineracioDocReq(idPrimera, "8019", "usu1");
			fail("Només es pot anul·lar la itineració de l'últim tràmit");
		} catch (JusticiaBusinessException e) {
			assertEquals("grp.itineracions.error.itineracioNoTrobada", e.getKey());
		}

		GrpValidarCanviProcedimentTemisDocument validacio = GrpValidarCanviProcedimentTemisDocument.Factory.newInstance();
		GrpValidarCanviProcedimentTemisDocument.GrpValidarCanviProcedimentTemis.Procediment procediment =
				validacio.addNewGrpValidarCanviProcedimentTemis().addNewProcediment();
		procediment.setCodiOrgan(1001);
		procediment.setCodiTipusUnitatFun("JPI");
		procediment.setCodiProcediment("DPR");
		procediment.setNumProcediment(40);
		procediment.setAnyProcediment((short) 2025);
		credencials(validacio.getGrpValidarCanviProcedimentTemis().addNewUsuari(), "UsuTemisGRP", "TEMIS_PASSWORD_PLACEHOLDER");
		GrpValidarCanviProcedimentTemisRetornDocument.GrpValidarCanviProcedimentTemisRetorn retorn =
				remot.realitzarValidacioCanviProcedimentTemis(validacio).getGrpValidarCanviProcedimentTemisRetorn();
		// Organ 1001 with DPR 40/2025 matches the itinerated procediment and reports a pending
		// ofici ("S"). Number 41 matches nothing and gives "N".
		assertEquals(1, retorn.getCodiControl());
		assertEquals("S", retorn.getExisteixOficiPdtSignar());
		procediment.setNumProcediment(41);
		assertEquals("N", remot.realitzarValidacioCanviProcedimentTemis(validacio).getGrpValidarCanviProcedimentTemisRetorn().getExisteixOficiPdtSignar());
		procediment.setCodiOrgan(4444);
		// For the unknown organ 4444 only the response's conformance to its XmlBeans schema is
		// checked.
		assertTrue(remot.realitzarValidacioCanviProcedimentTemis(validacio).validate());
	}

	@Test
	public void anulacionsLocalsDeLaItineracio() throws Exception {
		long idRebutjada = requerimentItinerat(7731L);
		long idTramit = local.obtenirUltimTramit(idRebutjada).getIdTramitReq();
		// Links the itinerated tràmit to signature request 731, left in state 'PE', so the
		// annulment has a pending signature to cancel.
		jdbc.update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET ID_SOL_SIG = 731 WHERE ID_TRAMIT_REQ = ?", idTramit);
		jdbc.update("INSERT INTO GRPTBSIGNATURES (ID_SOL_SIG, ID_ESTAT_SIGNATURA) VALUES (731, 'PE')");
		// Annulling the itinerated requeriment from unit 8020 returns it to 8019 and sets
		// signature 731 to 'AN'.
		local.anularEsborrarItineracioRebutjada(idRebutjada, "8020", "usu1");
		assertEquals(8019, requeriment(idRebutjada).get("ID_UNITAT"));
		assertEquals("AN", jdbc.queryForObject("SELECT ID_ESTAT_SIGNATURA FROM GRPTBSIGNATURES WHERE ID_SOL_SIG = 731", String.class));

		long idDocReq = requerimentItinerat(7751L);
		idTramit = local.obtenirUltimTramit(idDocReq).getIdTramitReq();
		// Attaches an ofici to the itinerated tràmit. After anularEsborrarItineracioDocReq that
		// tràmit has no documents left and the last tràmit reports state "4".
		jdbc.update("INSERT INTO GRPTBDOCUMENTS_TRAMITS (ID_REQUERIMENT, ID_TRAMIT_REQ, DESC_DOCUMENT) VALUES (?, ?, 'Ofici')", idDocReq, idTramit);
		local.anularEsborrarItineracioDocReq(idTramit, "8020", "usu1");
		assertEquals("4", local.obtenirUltimTramit(idDocReq).getGrptbestatsTramits().getIdEstatTramit());
		assertTrue(jdbc.queryForList("SELECT * FROM GRPTBDOCUMENTS_TRAMITS WHERE ID_TRAMIT_REQ = ?", idTramit).isEmpty());
	}
}
