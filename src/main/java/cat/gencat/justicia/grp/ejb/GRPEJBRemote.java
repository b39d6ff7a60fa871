/*
 * Declares the remote EJB business interface, obtained through GRPEJBRemoteHome.create() and
 * grouped into two sections. Section A takes one XMLBeans request document per operation and
 * returns its paired Retorn document, so each call is a single document-in, document-out exchange.
 * The two CEE responses also take the acting user code. Section B holds background operations with
 * no document input, most of them returning an int. Every method can throw RemoteException, as an
 * EJBObject requires, and most also declare a generic Exception that callers must handle.
 */
package cat.gencat.justicia.grp.ejb;

import cat.gencat.justicia.grp.model.xmlbeans.GrpAltaRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAltaRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAnulacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAnulacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpCessamentRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpCessamentRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioDadesRequerimentDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioDadesRequerimentRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioResolucioDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioResolucioRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioTraspasDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioTraspasRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaDocumenteJCatDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaDocumenteJCatRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaLlistaDocseJCatDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaLlistaDocseJCatRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpModificacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpModificacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRealitzarItineracioTemisDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRealitzarItineracioTemisRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRebutjarItineracioTemisDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRebutjarItineracioTemisRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRecordatoriRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRecordatoriRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEMossosDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEMossosRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEERetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaRequerimentDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaRequerimentRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidarCanviProcedimentTemisDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidarCanviProcedimentTemisRetornDocument;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * EP per als metodes remots disponibles
 */
public interface GRPEJBRemote extends EJBObject {

	//A. Webservices
	
	public GrpAltaRequerimentTraRetornDocument altaRequerimentTra(
			GrpAltaRequerimentTraDocument grpAltaRequerimentTraDocument) throws RemoteException, Exception;
	
	/**
	 * The whole modification travels in the request document, and its outcome is read from the
	 * returned Retorn document. Failures can also surface as RemoteException or the declared
	 * Exception, so callers handle both paths.
	 */
	public GrpModificacioRequerimentTraRetornDocument modificacioRequerimentTra (
			GrpModificacioRequerimentTraDocument grpModificacioRequerimentTraDocument) throws RemoteException, Exception;
	
	/**
	 * Cancellation request. The caller reads the result from
	 * GrpAnulacioRequerimentTraRetornDocument and must also catch the declared Exception.
	 */
	public GrpAnulacioRequerimentTraRetornDocument anulacioRequerimentTra (
			GrpAnulacioRequerimentTraDocument grpAnulacioRequerimentTraDocument) throws RemoteException, Exception;
	
	/**
	 * Validation of a requirement uses its own document pair, separate from the Temis
	 * procedure-change validation declared further down.
	 */
	public GrpValidacioRequerimentTraRetornDocument realitzarValidacioRequerimentTra (
			GrpValidacioRequerimentTraDocument grpValidacioRequerimentTraDocument) throws RemoteException, Exception;
	
	/**
	 * Query pair. The data found is delivered inside GrpConsultaRequerimentTraRetornDocument
	 * rather than as a separate return value.
	 */
	public GrpConsultaRequerimentTraRetornDocument consultaRequerimentTra (
			GrpConsultaRequerimentTraDocument grpConsultaRequerimentTraDocument) throws RemoteException, Exception;
	
	/**
	 * Cessation request by document. Section B also declares
	 * realitzarCessamentReqViaProcesCronificat, which takes no document input.
	 */
	public GrpCessamentRequerimentTraRetornDocument realitzarCessamentRequerimentTra(
			GrpCessamentRequerimentTraDocument grpCessamentRequerimentTraDocument) throws RemoteException, Exception;

	/**
	 * Reminder request, with the same document-in, document-out contract as the other section A
	 * operations.
	 */
	public GrpRecordatoriRequerimentTraRetornDocument realitzarRecordatoriRequerimentTra(
			GrpRecordatoriRequerimentTraDocument grpRecordatoriRequerimentTraDocument) throws RemoteException, Exception;

	public GrpComunicacioDadesRequerimentRetornDocument comunicacioDadesRequeriment(
			GrpComunicacioDadesRequerimentDocument grpComunicacioDadesRequerimentDocument) throws RemoteException, Exception;

	/**
	 * Resolution communication. Its Retorn document type is distinct from the data communication
	 * above, so the two responses are not interchangeable.
	 */
	public GrpComunicacioResolucioRetornDocument comunicacioResolucio(
			GrpComunicacioResolucioDocument grpComunicacioResolucioDocument) throws RemoteException, Exception;

	public GrpRespostaRequerimentRetornDocument respostaRequeriment(
			GrpRespostaRequerimentDocument respostaRequerimentDocument) throws RemoteException, Exception;

	/**
	 * Declares only RemoteException, so callers need not catch the generic Exception here.
	 * ItineracionsHelper converts this request into an ItineracioRequeriments DTO, and a
	 * HelperRetorn into this Retorn document, including the pending-signature flag.
	 */
	public GrpValidarCanviProcedimentTemisRetornDocument realitzarValidacioCanviProcedimentTemis(
			GrpValidarCanviProcedimentTemisDocument realitzarValidacioCanviProcedimentTemisDocument) throws RemoteException;

	/**
	 * Rejection of an itinerary, also declaring only RemoteException. ItineracionsHelper maps the
	 * request to a DTO that carries just the Temis requirement id and the user data.
	 */
	public GrpRebutjarItineracioTemisRetornDocument realitzarRebuigItineracioTemis(
			GrpRebutjarItineracioTemisDocument grpRebutjarItineracioTemisDocument) throws RemoteException;

	/**
	 * Takes the same request type that ItineracionsHelper.validaDadesEntrada checks. Unlike the
	 * rejection and procedure-change calls, it also declares Exception.
	 */
	public GrpRealitzarItineracioTemisRetornDocument realitzarProcesItineracioRequeriments(
			GrpRealitzarItineracioTemisDocument grpRealitzarItineracioTemisDocument)throws RemoteException, Exception;

	/**
	 * Transfer communication, using its own document pair.
	 */
	public GrpComunicacioTraspasRetornDocument comunicacioTraspas(
			GrpComunicacioTraspasDocument comunicacioTraspasDocument) throws RemoteException, Exception;
	
	//RESPOSTA CEE:
	
	public GrpRespostaCEERetornDocument respostaCEE(
		GrpRespostaCEEDocument respostaCEEDocument,String codiUsuari) throws RemoteException, Exception;

	/**
	 * Variant of respostaCEE with its own document pair. As there, the acting user code is passed
	 * beside the document rather than inside it.
	 */
	public GrpRespostaCEEMossosRetornDocument respostaCEEMossos(
		GrpRespostaCEEMossosDocument respostaCEEMossosDocument,String codiUsuari) throws RemoteException, Exception;


	/**
	 * webservice de consulta de llista de documents d'un expedient electrònic judicial
	 * @param parameters
	 * @return
	 */
	public GrpConsultaLlistaDocseJCatRetornDocument consultaLlistaDocseJCatDocument(
			GrpConsultaLlistaDocseJCatDocument parameters) throws RemoteException, Exception;
	
	/**
	 * webservice de consulta del contingut d'un document d'un expedient electrònic judicial
	 * @param parameters
	 * @return
	 * @throws RemoteException
	 */
	public GrpConsultaDocumenteJCatRetornDocument consultaDocumenteJCat(
			GrpConsultaDocumenteJCatDocument parameters) throws RemoteException, Exception;

	
	//B.Accions en Segon Pla
	
	public List correspondenciesSIRAJGRP() throws RemoteException;
	
	/**
	 * Takes the SIRAJ correspondence id, the new state code and an observation as plain Strings. The
	 * outcome comes back as a String rather than as an exception.
	 */
	public String actualitzarEstatCorrespendeciaSIRAJ(String identificadorSiraj, String estat, String observacio) throws RemoteException;
	
	/**
	 * Takes no arguments and returns an int. Unlike the int-returning runs that follow, it
	 * declares only RemoteException.
	 */
	public int realitzarQuadramentViaProcesCronificat() throws RemoteException;

	/**
	 * Background send run with no input. It also declares Exception, so failures may propagate
	 * instead of being folded into the returned int.
	 */
	public int realitzarEnviamentViaProcesCronificat() throws RemoteException, Exception;
	
	public int realitzarItineracioAutomaticaViaProcesCronificat() throws RemoteException, Exception;
	
	public int realitzarCessamentReqViaProcesCronificat() throws RemoteException, Exception;
	
	/**
	 * Another no-argument cessation run besides realitzarCessamentReqViaProcesCronificat. Both
	 * return an int and declare Exception.
	 */
	public int reintentarCessamentT2ViaProcesCron() throws RemoteException, Exception;
	
	public int procesAutomaticValidacio() throws RemoteException,Exception;
	
	/**
	 * Background resend run over communications. Like the other int-returning runs after the
	 * first, it declares Exception as well as RemoteException.
	 */
	public int realitzarReenviamentComunicacionsAmbErrorsViaProcesCronificat() throws RemoteException, Exception ;
	
	/**
	 * Takes the same request document and ambit code that ItineracionsHelper.validaDadesEntrada
	 * checks; that method returns "-15" when codiAmbitJuris is null or blank. The untyped Object[]
	 * result means callers must know its element layout.
	 */
	public Object[] realitzarMovimentDocumentsItineracio(
			GrpRealitzarItineracioTemisDocument realitzarItineracioTemisDocument,String codiAmbitJuris) throws RemoteException;

}
