/*
 * Tests the quadrament run, which reads CSV files from an FTP folder, and the SIRAJ correspondence
 * services. Before each test an in-memory FTP server with user grp and folder /quadrament is
 * started on port 2121, and it is stopped after the test. fitxer adds a file whose modification
 * time lies a set number of days in the past. The assertions show that the scheduled run returns
 * 0, or -1 for a malformed file, writes an audit row per file, stores the file and a result file
 * in the document store, removes the processed file from FTP and mails a summary.
 */
package cat.gencat.justicia.grp.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cat.gencat.justicia.grp.extern.MagatzemDocumental;
import cat.gencat.justicia.grp.model.ext.GrptbquadramentAuditoria;

import java.util.Date;
import java.util.List;

import javax.jms.ConnectionFactory;
import javax.jms.ObjectMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.springframework.jms.core.JmsTemplate;

import com.icegreen.greenmail.util.GreenMailUtil;

public class QuadramentSirajTest extends ContenidorTestBase {

	/**
	 * A new server and file system are created for each test, so files never carry over between
	 * tests.
	 */
	private FakeFtpServer servidorFtp;
	private UnixFakeFileSystem carpetaFtp;

	@Before
	public void arrencarFtp() {
		carpetaFtp = new UnixFakeFileSystem();
		carpetaFtp.add(new DirectoryEntry("/quadrament"));
		servidorFtp = new FakeFtpServer();
		servidorFtp.setServerControlPort(2121);
		servidorFtp.addUserAccount(new UserAccount("grp", "grp", "/"));
		servidorFtp.setFileSystem(carpetaFtp);
		servidorFtp.start();
	}

	@After
	public void aturarFtp() {
		servidorFtp.stop();
	}

	private void fitxer(String nom, String contingut, int diesAntiguitat) {
		FileEntry fitxer = new FileEntry("/quadrament/" + nom, contingut);
		// 86400000L is milliseconds per day, and being a long it keeps the product from
		// overflowing int. For example, 40 days gives 3,456,000,000 ms, above Integer.MAX_VALUE.
		fitxer.setLastModified(new Date(System.currentTimeMillis() - diesAntiguitat * 86400000L));
		carpetaFtp.add(fitxer);
	}

	@Test
	public void quadramentDUnFitxerCorrecte() throws Exception {
		long coincident = nouRequeriment(5101L, 100, "1");
		long diferent = nouRequeriment(5102L, 100, "4");
		// Of the two files, the 40-day-old one is processed and the 50-day-old quadre-antic.csv is
		// left on FTP.
		fitxer("quadre-antic.csv", "1;1\n", 50);
		// Lines are "id;state": coincident agrees on state 1, diferent is 1 in the file but 4 in
		// GRP, and 99999999 matches no requeriment.
		fitxer("quadre-" + coincident + ".csv", coincident + ";1\n" + diferent + ";1\n99999999;1\n", 40);

		assertEquals(0, remot.realitzarQuadramentViaProcesCronificat());

		assertEquals("FIN", jdbc.queryForObject("SELECT ID_ESTAT FROM GRPTBQUADRAMENT_AUDITORIA WHERE NOM_FITXER = ?", String.class,
				"quadre-" + coincident + ".csv"));
		MagatzemDocumental magatzem = (MagatzemDocumental) bean("magatzemDocumental");
		// The original content is kept under quadrament/, and the result file next to it lists the
		// unknown id 99999999.
		assertEquals(coincident + ";1\n" + diferent + ";1\n99999999;1\n", new String(magatzem.obtenir("quadrament/quadre-" + coincident + ".csv"), "UTF-8"));
		assertTrue(new String(magatzem.obtenir("quadrament/quadre-" + coincident + ".csv.resultat.txt"), "UTF-8").contains(" 99999999"));
		// The summary mail reports the mismatch in the form "id (Mossos state, GRP state)".
		assertTrue(GreenMailUtil.getBody(servidorCorreu.getReceivedMessages()[0]).contains("Amb estat diferent: 1 " + diferent + " (Mossos 1, GRP 4)"));
		assertFalse(carpetaFtp.exists("/quadrament/quadre-" + coincident + ".csv"));
		assertTrue(carpetaFtp.exists("/quadrament/quadre-antic.csv"));
		assertTrue(local.obtenirFitxersQuadrament().contains("quadre-" + coincident + ".csv"));
	}

	@Test
	public void carpetaBuidaIFitxerMalFormat() throws Exception {
		// An empty folder still returns 0 and sends a mail saying there is no file.
		assertEquals(0, remot.realitzarQuadramentViaProcesCronificat());
		assertTrue(GreenMailUtil.getBody(servidorCorreu.getReceivedMessages()[0]).contains("No hi ha cap fitxer"));

		fitxer("quadre-erroni.csv", "1;1\nlinia sense format\n", 0);
		assertEquals(-1, remot.realitzarQuadramentViaProcesCronificat());
		assertEquals("ERR", jdbc.queryForObject("SELECT ID_ESTAT FROM GRPTBQUADRAMENT_AUDITORIA WHERE NOM_FITXER = 'quadre-erroni.csv'", String.class));
		assertTrue(GreenMailUtil.getBody(servidorCorreu.getReceivedMessages()[1]).contains("2 mal formada: linia sense format"));

		// Putting a valid file back under the same name is processed to FIN, so a name that failed
		// once can be run again.
		carpetaFtp.delete("/quadrament/quadre-erroni.csv");
		fitxer("quadre-erroni.csv", "1;1\n", 0);
		assertEquals(0, remot.realitzarQuadramentViaProcesCronificat());
		assertTrue(GreenMailUtil.getBody(servidorCorreu.getReceivedMessages()[2]).contains("quadre-erroni.csv, estat FIN"));
	}

	@Test
	public void altaDeQuadramentEnviaElMissatgeALaCua() throws Exception {
		GrptbquadramentAuditoria quadrament = new GrptbquadramentAuditoria();
		quadrament.setNomFitxer("quadre-manual.csv");
		// The local alta fills idQuadrament on the object passed in, leaves the row in state INI
		// and queues that id as a Long on GRP.QUADRAMENT.
		local.altaQuadramentAuditoria(quadrament);

		JmsTemplate receptor = new JmsTemplate((ConnectionFactory) bean("connectionFactory"));
		receptor.setReceiveTimeout(5000);
		assertEquals(Long.valueOf(quadrament.getIdQuadrament()), ((ObjectMessage) receptor.receive("GRP.QUADRAMENT")).getObject());
		assertEquals("INI", jdbc.queryForObject("SELECT ID_ESTAT FROM GRPTBQUADRAMENT_AUDITORIA WHERE ID_QUADRAMENT = ?", String.class,
				quadrament.getIdQuadrament()));
	}

	@Test
	public void correspondenciesSiraj() throws Exception {
		// Marks every existing correspondence as 'T', so the inserted 'P' row is the only pending
		// one.
		jdbc.update("UPDATE GRPTBCORRESPONDENCIES_SIRAJ SET ID_ESTAT = 'T'");
		jdbc.update("INSERT INTO GRPTBCORRESPONDENCIES_SIRAJ (ID_REQUERIMENT, CODI_SIRAJ, ID_ESTAT) VALUES (11, 'S-11', 'P')");
		List<Object[]> pendents = remot.correspondenciesSIRAJGRP();
		assertEquals(1, pendents.size());
		// Each pending row is an array holding the id at index 0 and CODI_SIRAJ at index 2.
		assertEquals("S-11", pendents.get(0)[2]);

		// Setting the row to 'T' takes it off the pending list. An unknown id returns a message
		// and does not throw.
		assertEquals("OK", remot.actualitzarEstatCorrespendeciaSIRAJ(String.valueOf(pendents.get(0)[0]), "T", "tractada"));
		assertTrue(remot.correspondenciesSIRAJGRP().isEmpty());
		assertEquals("No existeix la correspondència 987654", remot.actualitzarEstatCorrespendeciaSIRAJ("987654", "T", null));
	}
}
