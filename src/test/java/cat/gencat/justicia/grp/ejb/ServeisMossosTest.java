/*
 * Covers the services through which Mossos reach GRP: notices of data, resolution and transfer;
 * answers to communications GRP sent; CEE answers; and queries for the document list and document
 * content. Every request gets the same header from capcalera. darreraComunicacio reads the
 * GRPTBCOMUNICACIONS row with the highest id for a requeriment, so the latest call's effect can be
 * checked. comunicacioEnviada seeds a communication in state 'OK' for the answer services to reply
 * to.
 */
package cat.gencat.justicia.grp.ejb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cat.gencat.justicia.grp.extern.MagatzemDocumental;
import cat.gencat.justicia.grp.model.xmlbeans.Capcalera;
import cat.gencat.justicia.grp.model.xmlbeans.CosResposta;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioDadesRequerimentDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioResolucioDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioTraspasDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaDocumenteJCatDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaDocumenteJCatRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaLlistaDocseJCatDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaLlistaDocseJCatRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEMossosDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaRequerimentDocument;
import cat.gencat.justicia.grp.model.xmlbeans.RespostaCEE;

import java.util.Map;

import org.junit.Test;

public class ServeisMossosTest extends ContenidorTestBase {

	private static void capcalera(Capcalera capcalera) {
		capcalera.setIdMissatge("M-1");
		capcalera.setIdServei("GRP");
	}

	/**
	 * Takes MAX(ID_COMUNICACIO), so it returns the row written by the latest call only while ids
	 * grow with each insert.
	 */
	private static Map<String, Object> darreraComunicacio(long idRequeriment) {
		return jdbc.queryForMap("SELECT * FROM GRPTBCOMUNICACIONS WHERE ID_COMUNICACIO = "
				+ "(SELECT MAX(ID_COMUNICACIO) FROM GRPTBCOMUNICACIONS WHERE ID_REQUERIMENT = ?)", idRequeriment);
	}

	private static long comunicacioEnviada(long idRequeriment) {
		jdbc.update("INSERT INTO GRPTBCOMUNICACIONS (ID_REQUERIMENT, ID_ESTAT_COMUNICACIO) VALUES (?, 'OK')", idRequeriment);
		// Returns the id of the row just inserted by reading the newest row for the requeriment.
		return (Long) darreraComunicacio(idRequeriment).get("ID_COMUNICACIO");
	}

	@Test
	public void comunicacionsRebudesDeMossos() throws Exception {
		long idReq = nouRequeriment(6101L, 100, "1");
		GrpComunicacioDadesRequerimentDocument dades = GrpComunicacioDadesRequerimentDocument.Factory.newInstance();
		GrpComunicacioDadesRequerimentDocument.GrpComunicacioDadesRequeriment peticio = dades.addNewGrpComunicacioDadesRequeriment();
		capcalera(peticio.addNewCapcaleraMissatge());
		peticio.addNewCosMissatge().setIdRequeriment(idReq);
		peticio.getCosMissatge().setDades("detingut");
		// The reply echoes the request header's message id "M-1", and the data text is stored as
		// DESC_RESPOSTA.
		assertEquals("M-1", remot.comunicacioDadesRequeriment(dades).getGrpComunicacioDadesRequerimentRetorn().getCapcaleraMissatge().getIdMissatge());
		assertEquals("detingut", darreraComunicacio(idReq).get("DESC_RESPOSTA"));

		GrpComunicacioResolucioDocument resolucio = GrpComunicacioResolucioDocument.Factory.newInstance();
		resolucio.addNewGrpComunicacioResolucio().addNewCosMissatge().setIdRequeriment(idReq);
		capcalera(resolucio.getGrpComunicacioResolucio().addNewCapcaleraMissatge());
		resolucio.getGrpComunicacioResolucio().getCosMissatge().setResolucio("resolt");
		assertEquals(1, remot.comunicacioResolucio(resolucio).getGrpComunicacioResolucioRetorn().getCosMissatgeResposta().getCodiControl().intValue());
		// A resolució is recorded with response code RS.
		assertEquals("RS", darreraComunicacio(idReq).get("CODI_RESPOSTA"));

		GrpComunicacioTraspasDocument traspas = GrpComunicacioTraspasDocument.Factory.newInstance();
		traspas.addNewGrpComunicacioTraspas().addNewCosMissatge().setIdRequeriment(idReq);
		capcalera(traspas.getGrpComunicacioTraspas().addNewCapcaleraMissatge());
		traspas.getGrpComunicacioTraspas().getCosMissatge().setUnitatDesti("ABP Girona");
		assertEquals(1, remot.comunicacioTraspas(traspas).getGrpComunicacioTraspasRetorn().getCosMissatgeResposta().getCodiControl().intValue());
		// The transfer's destination unit is stored as DESC_RESPOSTA.
		assertEquals("ABP Girona", darreraComunicacio(idReq).get("DESC_RESPOSTA"));
	}

	@Test
	public void requerimentDesconegutRetornaLErrorDelRecurs() throws Exception {
		GrpComunicacioTraspasDocument traspas = GrpComunicacioTraspasDocument.Factory.newInstance();
		traspas.addNewGrpComunicacioTraspas().addNewCosMissatge().setIdRequeriment(999888L);
		capcalera(traspas.getGrpComunicacioTraspas().addNewCapcaleraMissatge());
		traspas.getGrpComunicacioTraspas().getCosMissatge().setUnitatDesti("ABP");
		CosResposta resposta = remot.comunicacioTraspas(traspas).getGrpComunicacioTraspasRetorn().getCosMissatgeResposta();
		// An unknown requeriment gives -1, with error id "-2" returned as text and a fixed
		// message.
		assertEquals(-1, resposta.getCodiControl().intValue());
		assertEquals("-2", resposta.getIdError());
		assertEquals("No existeix el requeriment", resposta.getDescError());
	}

	@Test
	public void respostesALesComunicacions() throws Exception {
		long idReq = nouRequeriment(6201L, 100, "1");
		long idCom = comunicacioEnviada(idReq);
		GrpRespostaRequerimentDocument resposta = GrpRespostaRequerimentDocument.Factory.newInstance();
		capcalera(resposta.addNewGrpRespostaRequeriment().addNewCapcaleraMissatge());
		GrpRespostaRequerimentDocument.GrpRespostaRequeriment.CosMissatge cos = resposta.getGrpRespostaRequeriment().addNewCosMissatge();
		cos.setIdComunicacio(idCom);
		cos.setCodiResposta("ACC");
		assertEquals(1, remot.respostaRequeriment(resposta).getGrpRespostaRequerimentRetorn().getCosMissatgeResposta().getCodiControl().intValue());
		// Answering ACC to the seeded communication moves it to state RE.
		assertEquals("RE", darreraComunicacio(idReq).get("ID_ESTAT_COMUNICACIO"));

		GrpRespostaCEEDocument cee = GrpRespostaCEEDocument.Factory.newInstance();
		RespostaCEE dadesCee = cee.addNewGrpRespostaCEE();
		dadesCee.setIdComunicacio(idCom);
		dadesCee.setCodiResposta("CEE1");
		// The CEE answer records as CODI_USUARI the user passed as the second argument, not one
		// taken from the document.
		assertEquals(1, remot.respostaCEE(cee, "usuCee").getGrpRespostaCEERetorn().getCodiControl().intValue());
		assertEquals("usuCee", darreraComunicacio(idReq).get("CODI_USUARI"));

		GrpRespostaCEEMossosDocument ceeMossos = GrpRespostaCEEMossosDocument.Factory.newInstance();
		ceeMossos.addNewGrpRespostaCEEMossos().setIdComunicacio(idCom);
		ceeMossos.getGrpRespostaCEEMossos().setCodiResposta("CEE2");
		assertEquals(1, remot.respostaCEEMossos(ceeMossos, "usuMossos").getGrpRespostaCEEMossosRetorn().getCodiControl().intValue());
		// The Mossos CEE answer records its response code, CEE2.
		assertEquals("CEE2", darreraComunicacio(idReq).get("CODI_RESPOSTA"));

		ceeMossos.getGrpRespostaCEEMossos().setIdComunicacio(999777L);
		// An unknown communication id gives -500 instead of the -1 used elsewhere.
		assertEquals(-500, remot.respostaCEEMossos(ceeMossos, "usuMossos").getGrpRespostaCEEMossosRetorn().getCodiControl().intValue());
	}

	@Test
	public void consultesDeDocumentsDeLExpedient() throws Exception {
		long idReq = nouRequeriment(6301L, 100, "1");
		// The document is stored under folder 8019, and the returned id is what the queries must
		// hand back as its path.
		String idDocument = ((MagatzemDocumental) bean("magatzemDocumental")).desar("8019", "ofici-" + idReq + ".pdf", new byte[] {37, 80, 68, 70});
		jdbc.update("INSERT INTO GRPTBDOCUMENTS_TRAMITS (ID_REQUERIMENT, ID_DOCUMENTUM_PDF, DESC_DOCUMENT) VALUES (?, ?, 'Ofici')", idReq, idDocument);

		GrpConsultaLlistaDocseJCatDocument llista = GrpConsultaLlistaDocseJCatDocument.Factory.newInstance();
		capcalera(llista.addNewGrpConsultaLlistaDocseJCat().addNewCapcaleraMissatge());
		llista.getGrpConsultaLlistaDocseJCat().addNewCosMissatge().setIdRequeriment(idReq);
		GrpConsultaLlistaDocseJCatRetornDocument.GrpConsultaLlistaDocseJCatRetorn.CosMissatgeResposta retornLlista =
				remot.consultaLlistaDocseJCatDocument(llista).getGrpConsultaLlistaDocseJCatRetorn().getCosMissatgeResposta();
		// Listing returns the stored path and records a CL communication.
		assertEquals(idDocument, retornLlista.getLlistaDocuments().getDadesDocumentArray(0).getPathDocument());
		assertEquals("CL", darreraComunicacio(idReq).get("CODI_RESPOSTA"));

		GrpConsultaDocumenteJCatDocument consulta = GrpConsultaDocumenteJCatDocument.Factory.newInstance();
		capcalera(consulta.addNewGrpConsultaDocumenteJCat().addNewCapcaleraMissatge());
		GrpConsultaDocumenteJCatDocument.GrpConsultaDocumenteJCat.CosMissatge cos = consulta.getGrpConsultaDocumenteJCat().addNewCosMissatge();
		cos.setIdRequeriment(idReq);
		cos.setPathDocument(idDocument);
		GrpConsultaDocumenteJCatRetornDocument.GrpConsultaDocumenteJCatRetorn.CosMissatgeResposta retorn =
				remot.consultaDocumenteJCat(consulta).getGrpConsultaDocumenteJCatRetorn().getCosMissatgeResposta();
		// The content comes back unchanged, byte for byte, and the requested path is recorded as
		// DESC_RESPOSTA.
		assertArrayEquals(new byte[] {37, 80, 68, 70}, retorn.getDocument());
		assertEquals(idDocument, darreraComunicacio(idReq).get("DESC_RESPOSTA"));

		// A path never registered for this requeriment is refused with -1 and error id "-5".
		cos.setPathDocument("8019/alie.pdf");
		retorn = remot.consultaDocumenteJCat(consulta).getGrpConsultaDocumenteJCatRetorn().getCosMissatgeResposta();
		assertEquals(-1, retorn.getCodiControl().intValue());
		assertEquals("-5", retorn.getError().getIdError());
	}
}
