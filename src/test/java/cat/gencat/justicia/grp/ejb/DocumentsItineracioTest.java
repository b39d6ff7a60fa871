/*
 * Integration tests against the container started by ContenidorTestBase. Each test seeds rows
 * through JDBC, calls the remote bean, then checks the returned codes, the rows written, the
 * document store and the mail caught by the per-test SMTP server. The helpers pin the request to
 * DP 60 of unit 8020 and make a new requirement the only one of that unit with number 60.
 */
package cat.gencat.justicia.grp.ejb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.gencat.justicia.grp.extern.MagatzemDocumental;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRealitzarItineracioTemisDocument;

import java.util.Map;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

public class DocumentsItineracioTest extends ContenidorTestBase {

	/** Petició de moviment de documents per al procediment DP 60/2025 de la unitat 8020 */
	private static GrpRealitzarItineracioTemisDocument peticio() throws Exception {
		// Starts from the Temis request built by ItineracionsTemisTest for unit 8020, then
		// overrides the procedure code and number.
		GrpRealitzarItineracioTemisDocument doc = ItineracionsTemisTest.peticio(0L, 0L, 8020);
		doc.getGrpRealitzarItineracioTemis().getRequeriment().setCodiProcediment("DP");
		doc.getGrpRealitzarItineracioTemis().getRequeriment().setNumProcediment(60);
		return doc;
	}

	private static long requerimentDelProcediment(String idEstat) {
		// Requirements left by earlier tests with number 60 in unit 8020 are moved to 0 first, so
		// the new row is the only match.
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET NUM_PROCEDIMENT = 0 WHERE ID_UNITAT = 8020 AND NUM_PROCEDIMENT = 60");
		long idReq = nouRequeriment(8801L, 8020, idEstat);
		// nouRequeriment always inserts DP 12/2024, so number and year are rewritten to 60/2025
		// afterwards.
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET NUM_PROCEDIMENT = 60, ANY_PROCEDIMENT = 2025 WHERE ID_REQUERIMENT = ?", idReq);
		return idReq;
	}

	@Test
	public void movimentDeDocumentsIOficiDItineracioDUnRequerimentCessat() throws Exception {
		long idReq = requerimentDelProcediment("6");
		long idTramit = nouTramit(idReq, "MD", "11", "S");
		jdbc.update("INSERT INTO GRPTBREQUERIMENTS_X_ITINERACIO (ID_REQUERIMENT, ID_UNITAT_ANT, CODI_PROCEDIMENT_ANT, NUM_PROCEDIMENT_ANT, "
				+ "ANY_PROCEDIMENT_ANT) VALUES (?, 8020, 'DP', 12, 2024)", idReq);
		MagatzemDocumental magatzem = (MagatzemDocumental) bean("magatzemDocumental");
		// Stored under 8019; after the move the same single byte 7 is expected at
		// 8020/doc-<id>.pdf.
		String idDocument = magatzem.desar("8019", "doc-" + idReq + ".pdf", new byte[] {7});
		jdbc.update("INSERT INTO GRPTBDOCUMENTS_TRAMITS (ID_REQUERIMENT, ID_DOCUMENTUM_PDF) VALUES (?, ?)", idReq, idDocument);

		Object[] resultat = remot.realitzarMovimentDocumentsItineracio(peticio(), "PEN");

		assertEquals("0", resultat[0]);
		assertEquals(1, resultat[2]);
		assertArrayEquals(new byte[] {7}, magatzem.obtenir("8020/doc-" + idReq + ".pdf"));
		Map<String, Object> ofici = jdbc.queryForMap("SELECT * FROM GRPTBDOCUMENTS_TRAMITS WHERE ID_TRAMIT_REQ = ?", idTramit);
		// ISO-8859-1 maps each byte to one char, so this sees the raw %PDF header of the generated
		// office.
		assertTrue(new String(magatzem.obtenir((String) ofici.get("ID_DOCUMENTUM_PDF")), "ISO-8859-1").startsWith("%PDF"));
		Long idSolSig = jdbc.queryForObject("SELECT ID_SOL_SIG FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_TRAMIT_REQ = ?", Long.class, idTramit);
		assertEquals("PE", jdbc.queryForObject("SELECT ID_ESTAT_SIGNATURA FROM GRPTBSIGNATURES WHERE ID_SOL_SIG = ?", String.class, idSolSig));
		// The base class restarts servidorCorreu for every test, so message 0 is the first mail
		// sent in this test.
		assertTrue(GreenMailUtil.getBody(servidorCorreu.getReceivedMessages()[0]).contains("Requeriment ID " + idReq + ": OK"));
	}

	@Test
	public void refusosDelMovimentDeDocuments() throws Exception {
		GrpRealitzarItineracioTemisDocument doc = peticio();
		doc.getGrpRealitzarItineracioTemis().getRequeriment().setNumProcediment(0);
		assertEquals("-12", remot.realitzarMovimentDocumentsItineracio(doc, "PEN")[0]);

		long idReq = requerimentDelProcediment("1");
		// This requirement has no GRPTBREQUERIMENTS_X_ITINERACIO row, and the call is expected to
		// return -22 with the matching mail line.
		assertEquals("-22", remot.realitzarMovimentDocumentsItineracio(peticio(), "PEN")[0]);
		assertTrue(GreenMailUtil.getBody(servidorCorreu.getReceivedMessages()[0]).contains("Requeriment ID " + idReq + ": No s'ha trobat cap itineracio"));
	}

	@Test
	public void itineracionsAutomatiques() throws Exception {
		// Marking existing rows F leaves the count of 2 below for the two rows inserted here.
		jdbc.update("UPDATE GRPTBITINERACIONS_AUTOMATIQUES SET ID_ESTAT_ITINERACIO = 'F'");
		long idReq = nouRequeriment(8901L, 8019, "1");
		nouTramit(idReq, "AL", "8", "S");
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET NUM_PROCEDIMENT = 70, ANY_PROCEDIMENT = 2025 WHERE ID_REQUERIMENT = ?", idReq);
		String insert = "INSERT INTO GRPTBITINERACIONS_AUTOMATIQUES (ID_UNITAT_PROC, CODI_PROCEDIMENT_PROC, NUM_PROCEDIMENT_PROC, "
				+ "ANY_PROCEDIMENT_PROC, ID_UNITAT_DEST, CODI_PROCEDIMENT_DEST, NUM_PROCEDIMENT_DEST, ANY_PROCEDIMENT_DEST, "
				+ "CODI_TIPUS_UNITAT_FUN_DEST, ID_ESTAT_ITINERACIO) VALUES (8019, 'DP', 70, 2025, ?, 'DP', 71, 2025, 'JPI', 'P')";
		// The id of the unit 9999 row is read with MAX at once; the 8020 row is assumed to get
		// that id plus 1.
		jdbc.update(insert, 9999);
		long idSensePara = jdbc.queryForObject("SELECT MAX(ID_ITINERACIO) FROM GRPTBITINERACIONS_AUTOMATIQUES", Long.class);
		jdbc.update(insert, 8020);

		assertEquals(2, remot.realitzarItineracioAutomaticaViaProcesCronificat());

		Map<String, Object> sensePara = jdbc.queryForMap("SELECT * FROM GRPTBITINERACIONS_AUTOMATIQUES WHERE ID_ITINERACIO = ?", idSensePara);
		// The 9999 row should end in E with one retry, and the 8020 row in I.
		assertEquals("E", sensePara.get("ID_ESTAT_ITINERACIO"));
		assertEquals(1L, sensePara.get("NUM_REINTENTS"));
		assertEquals("I", jdbc.queryForObject("SELECT ID_ESTAT_ITINERACIO FROM GRPTBITINERACIONS_AUTOMATIQUES WHERE ID_ITINERACIO = ?",
				String.class, idSensePara + 1));
		assertEquals(Long.valueOf(8901L), jdbc.queryForObject("SELECT ID_REQUERIMENT_TEMIS FROM GRPTBREQUERIMENTS WHERE ID_REQUERIMENT = ?",
				Long.class, idReq));
		// l'avís de Temis de la itineració mou el requeriment
		assertEquals(1, remot.realitzarProcesItineracioRequeriments(ItineracionsTemisTest.peticio(8901L, 8902L, 1002))
				.getGrpRealitzarItineracioTemisRetorn().getCodiControl());
		// After the Temis request the requirement sits in unit 8020, the destination of the row
		// that reached I.
		assertEquals(8020, jdbc.queryForObject("SELECT ID_UNITAT FROM GRPTBREQUERIMENTS WHERE ID_REQUERIMENT = ?", Integer.class, idReq).intValue());
	}
}
