package cat.gencat.justicia.grp.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.Grptbcomunicacions;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEDocument;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class EnviamentComunicacionsTest extends ContenidorTestBase {

	@Before
	public void senseEnviamentsPendents() {
		jdbc.update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET ID_ESTAT_TRAMIT = '8' WHERE ID_ESTAT_TRAMIT IN ('2', '9')");
		jdbc.update("UPDATE GRPTBCOMUNICACIONS SET ID_ESTAT_COMUNICACIO = 'OK' WHERE ID_ESTAT_COMUNICACIO = 'ER'");
	}

	private static String estatTramit(long idTramit) {
		return jdbc.queryForObject("SELECT ID_ESTAT_TRAMIT FROM GRPTBTRAMITS_REQUERIMENTS WHERE ID_TRAMIT_REQ = ?", String.class, idTramit);
	}

	private static long comunicacio(long idTramit) {
		return jdbc.queryForObject("SELECT MAX(ID_COMUNICACIO) FROM GRPTBCOMUNICACIONS WHERE ID_TRAMIT_REQ = ?", Long.class, idTramit);
	}

	@Test
	public void enviarRequerimentIConsultarLaComunicacio() throws Exception {
		long idReq = nouRequeriment(8101L, 100, "1");
		long idTramit = nouTramit(idReq, "MD", "2", "S");

		assertEquals("", local.enviarRequeriment(idReq, idTramit, "MD", -1, "usu1"));

		long idCom = comunicacio(idTramit);
		assertEquals("8", estatTramit(idTramit));
		assertEquals("OK", local.obtenirDetallComunicacio(idCom).getIdEstatComunicacio());
		String document = local.obtenirDocumentComunicacio(idCom).getDocument();
		assertTrue(document.contains("<IdRequerimentTemis>8101</IdRequerimentTemis>"));
		List<Object[]> files = local.obtenirJusComComunicacions(Collections.singletonMap("idRequeriment", idReq));
		assertEquals(1, files.size());
		assertEquals(idCom, ((Number) files.get(0)[0]).longValue());
		assertEquals("OK", files.get(0)[4]);

		// Mossos respon amb l'identificador de comunicació que porta el missatge
		GrpRespostaCEEDocument resposta = GrpRespostaCEEDocument.Factory.newInstance();
		resposta.addNewGrpRespostaCEE().setIdComunicacio(Long.parseLong(document.replaceAll("(?s).*<IdComunicacio>(\\d+)<.*", "$1")));
		resposta.getGrpRespostaCEE().setCodiResposta("ACC");
		assertEquals(1, remot.respostaCEE(resposta, "mossos").getGrpRespostaCEERetorn().getCodiControl().intValue());
		assertEquals("ACC", jdbc.queryForObject("SELECT CODI_RESPOSTA FROM GRPTBCOMUNICACIONS WHERE ID_COMUNICACIO = ?", String.class, idCom));
	}

	@Test
	public void modificarIAnularComunicacions() throws Exception {
		long idReq = nouRequeriment(8102L, 100, "1");
		long idTramitAnterior = nouTramit(idReq, "AL", "8", "N");
		long idTramit = nouTramit(idReq, "RC", "8", "S");
		jdbc.update("INSERT INTO GRPTBCOMUNICACIONS (ID_REQUERIMENT, ID_TRAMIT_REQ, CODI_TIPUS_TRAMIT_REQ, ID_ESTAT_COMUNICACIO) "
				+ "VALUES (?, ?, 'AL', 'ER'), (?, ?, 'RC', 'PE')", idReq, idTramitAnterior, idReq, idTramit);
		long idCom = comunicacio(idTramit);
		try {
			local.obtenirDocumentComunicacio(idCom);
			fail("Una comunicació sense document s'ha de refusar");
		} catch (JusticiaBusinessException e) {
			assertEquals("grp.error.documentComunicacio", e.getKey());
		}

		Grptbcomunicacions comunicacio = local.obtenirDetallComunicacio(idCom);
		comunicacio.setIdEstatComunicacio("RE");
		comunicacio.setDescError("revisada");
		local.modificarComunicacio(comunicacio);
		assertEquals("revisada", local.obtenirDetallComunicacio(idCom).getDescError());

		jdbc.update("UPDATE GRPTBCOMUNICACIONS SET ID_ESTAT_COMUNICACIO = 'ER' WHERE ID_COMUNICACIO = ?", idCom);
		local.anularComunicacionsUltimTramitReq(idReq);
		assertEquals("AN", local.obtenirDetallComunicacio(idCom).getIdEstatComunicacio());
		// només les de l'últim tràmit
		assertEquals("ER", local.obtenirDetallComunicacio(comunicacio(idTramitAnterior)).getIdEstatComunicacio());
	}

	@Test
	public void unEnviamentRefusatQuedaEnErrorIElProcesElReenvia() throws Exception {
		long idReq = nouRequeriment(8103L, 100, "6");
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET CODI_PROCEDIMENT = ? WHERE ID_REQUERIMENT = ?", "DP\u0001", idReq);
		long idTramit = nouTramit(idReq, "CE", "2", "S");

		// Temis cessa el requeriment i Mossos refusa el missatge: el reenviament torna a avisar Temis
		assertTrue(local.enviarRequeriment(idReq, idTramit, "CE", -1, "usu1").contains("Mossos"));
		long idCom = comunicacio(idTramit);
		assertEquals("ER", local.obtenirDetallComunicacio(idCom).getIdEstatComunicacio());
		assertEquals("9", estatTramit(idTramit));

		jdbc.update("UPDATE GRPTBREQUERIMENTS SET CODI_PROCEDIMENT = 'DP' WHERE ID_REQUERIMENT = ?", idReq);
		assertEquals(0, remot.realitzarReenviamentComunicacionsAmbErrorsViaProcesCronificat());
		assertEquals("OK", local.obtenirDetallComunicacio(idCom).getIdEstatComunicacio());
		assertEquals("8", estatTramit(idTramit));
	}

	@Test
	public void elProcesEnviaPrimerElsUrgentsFinsAlsMaxims() throws Exception {
		long[] urgents = new long[3];
		long[] noUrgents = new long[3];
		for (int i = 0; i < 3; i++) {
			urgents[i] = nouTramit(nouRequeriment(8110L + i, 100, "1"), "AL", "2", "S");
			noUrgents[i] = nouTramit(nouRequeriment(8120L + i, 100, "1"), "AL", "2", "S");
			jdbc.update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET IND_URGENT = 'S' WHERE ID_TRAMIT_REQ = ?", urgents[i]);
		}
		jdbc.update("UPDATE GRPTBPARAMETRES SET VALOR_PARAM = '2' WHERE CODI_PARAM = 'MAXIM_ENVIAMENTS_GLOBAL'");
		jdbc.update("UPDATE GRPTBPARAMETRES SET VALOR_PARAM = '3' WHERE CODI_PARAM = 'MAXIM_ENVIAMENTS_MOSSOS'");
		try {
			assertEquals(0, remot.realitzarEnviamentViaProcesCronificat());
		} finally {
			jdbc.update("UPDATE GRPTBPARAMETRES SET VALOR_PARAM = '100' WHERE CODI_PARAM LIKE 'MAXIM_ENVIAMENTS_%'");
		}
		assertEquals("8", estatTramit(urgents[0]));
		assertEquals("8", estatTramit(urgents[1]));
		assertEquals("2", estatTramit(urgents[2]));
		assertEquals("8", estatTramit(noUrgents[0]));
		assertEquals("2", estatTramit(noUrgents[1]));
	}

	@Test
	public void unCessamentRefusatPerTemisQuedaPendentDeCessar() throws Exception {
		long idReq = nouRequeriment(null, 100, "6");
		long idTramit = nouTramit(idReq, "CE", "2", "S");
		try {
			local.enviarRequeriment(idReq, idTramit, "CE", -1, "usu1");
			fail("Temis ha de refusar un requeriment sense identificador");
		} catch (JusticiaBusinessException e) {
			assertEquals("grp.temis.error.cessament", e.getKey());
		}
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM GRPTBREQS_PENDENTS_CESSAR_T2 WHERE ID_REQUERIMENT = ?", Integer.class, idReq).intValue());
		assertEquals("2", estatTramit(idTramit));
	}

	@Test
	public void procesAutomaticValidacioSumaElsQuatreIndicadors() throws Exception {
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET ID_REQUERIMENT_TEMIS = 1 WHERE ID_REQUERIMENT_TEMIS IS NULL");
		assertEquals(0, remot.procesAutomaticValidacio());

		long idReq = nouRequeriment(8130L, 100, "1");
		long idTramitErroni = nouTramit(idReq, "AL", "9", "N");
		assertEquals(2, remot.procesAutomaticValidacio());
		jdbc.update("INSERT INTO GRPTBCOMUNICACIONS (ID_REQUERIMENT, ID_TRAMIT_REQ, ID_ESTAT_COMUNICACIO) VALUES (?, ?, 'ER')", idReq, idTramitErroni);
		assertEquals(1, remot.procesAutomaticValidacio());
		jdbc.update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET ID_ESTAT_TRAMIT = '8' WHERE ID_TRAMIT_REQ = ?", idTramitErroni);
		assertEquals(3, remot.procesAutomaticValidacio());

		nouTramit(idReq, "MD", "2", "S");
		assertEquals(13, remot.procesAutomaticValidacio());
		long idSenseTemis = nouRequeriment(null, 100, "6");
		nouRequeriment(null, 100, "1");
		assertEquals(113, remot.procesAutomaticValidacio());
		jdbc.update("INSERT INTO GRPTBREQUERIMENTS_X_ITINERACIO (ID_REQUERIMENT) VALUES (?)", idSenseTemis);
		assertEquals(1113, remot.procesAutomaticValidacio());
		jdbc.update("UPDATE GRPTBREQUERIMENTS SET ID_REQUERIMENT_TEMIS = 1 WHERE ID_REQUERIMENT_TEMIS IS NULL");
	}
}
