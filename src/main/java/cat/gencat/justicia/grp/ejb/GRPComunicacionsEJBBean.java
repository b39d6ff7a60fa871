/*
 * Stateless session bean that fronts the requeriment, communication and itineration services. It
 * holds one reference per business object, each looked up by bean name from a shared Spring
 * context, and every public method either forwards to one of them or coordinates several.
 * Web-service handlers copy the request header into a new XML reply and turn success or exceptions
 * into numeric control codes, taking error texts from Catalan resource bundles. Methods named for
 * cron processes walk pending lists, carry on after per-item failures and return an int status.
 * Itineration requests from Temis are checked against decrypted credentials before any validation,
 * code mapping or persistence.
 */
package cat.gencat.justicia.grp.ejb;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.bo.ComunicacionsBO;
import cat.gencat.justicia.grp.bo.EnviamentRequerimentBO;
import cat.gencat.justicia.grp.bo.IntegracioTraBO;
import cat.gencat.justicia.grp.bo.ItineracionsBO;
import cat.gencat.justicia.grp.bo.JmsQueueSenderBO;
import cat.gencat.justicia.grp.bo.ParametresBO;
import cat.gencat.justicia.grp.bo.QuadreRequerimentsBO;
import cat.gencat.justicia.grp.bo.RequerimentsBO;
import cat.gencat.justicia.grp.bo.SignaturesBO;
import cat.gencat.justicia.grp.bo.SrvComunicacioDadesRequerimentBO;
import cat.gencat.justicia.grp.bo.SrvComunicacioResolucioRequerimentBO;
import cat.gencat.justicia.grp.bo.SrvComunicacioTraspasBO;
import cat.gencat.justicia.grp.bo.SrvConsultaDocumenteJCatBO;
import cat.gencat.justicia.grp.bo.SrvConsultaLlistaDocseJCatBO;
import cat.gencat.justicia.grp.bo.SrvRespostaRequerimentBO;
import cat.gencat.justicia.grp.bo.TemisBO;
import cat.gencat.justicia.grp.bo.TramitsRequerimentsBO;
import cat.gencat.justicia.grp.ejb.helpers.ItineracionsHelper;
import cat.gencat.justicia.grp.model.co.HelperRetorn;
import cat.gencat.justicia.grp.model.co.ItineracioRequeriments;
import cat.gencat.justicia.grp.model.co.MigracioHelper;
import cat.gencat.justicia.grp.model.ext.Grptbcomunicacions;
import cat.gencat.justicia.grp.model.ext.GrptbdocumentsCom;
import cat.gencat.justicia.grp.model.ext.GrptbdocumentsTramits;
import cat.gencat.justicia.grp.model.ext.GrptbitineracionsAutomatiques;
import cat.gencat.justicia.grp.model.ext.GrptbitineracionsLogs;
import cat.gencat.justicia.grp.model.ext.GrptbquadramentAuditoria;
import cat.gencat.justicia.grp.model.ext.GrptbreqsPendentsCessarT2;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbrequerimentsXItineracio;
import cat.gencat.justicia.grp.model.ext.Grptbsignatures;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;
import cat.gencat.justicia.grp.model.ext.Grpvwprocediments;
import cat.gencat.justicia.grp.model.ext.GrpvwtramitsPendentsEnviar;
import cat.gencat.justicia.grp.model.ext.TraParatbparaUnitat;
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
import cat.gencat.justicia.grp.util.Constants;

import es.tsystems.common.model.util.LogUtil;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.ejb.SessionContext;

import net.gencat.justicia.logging.ejb.AbstractStatelessSessionBean;

import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

/**
 * Stateless: the fields below are assigned only in onEjbCreate and only read afterwards, so each
 * business method builds its own working objects and shares no per-request data through the
 * instance.
 */
public class GRPComunicacionsEJBBean extends AbstractStatelessSessionBean implements GRPComunicacionsEJBLocal {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Collaborators resolved in onEjbCreate. Each field name matches the bean name used in its
	 * lookup.
	 */
	private ComunicacionsBO		comunicacionsBO;
	private EnviamentRequerimentBO enviamentRequerimentBO;
	private SrvComunicacioDadesRequerimentBO srvComunicacioDadesRequerimentBO;
	private SrvComunicacioResolucioRequerimentBO srvComunicacioResolucioRequerimentBO;
	private SrvComunicacioTraspasBO srvComunicacioTraspasBO;
	private SrvConsultaDocumenteJCatBO srvConsultaDocumenteJCatBO;
	private SrvConsultaLlistaDocseJCatBO srvConsultaLlistaDocseJCatBO;
	private SrvRespostaRequerimentBO srvRespostaRequerimentBO;
	private ItineracionsBO itineracionsBO;
	/**
	 * Same type as itineracionsBO but a separate bean definition. This one is called to cancel or
	 * reject itinerations, to move documents after that, and for the Temis mappings and calls of
	 * automatic itineration. Logging, mails, validations and web-service itineration go through
	 * itineracionsBO.
	 */
	private ItineracionsBO itineracionsExternBO;		
	private TemisBO	temisBO;	
	private IntegracioTraBO integracioTraBO;
	private ParametresBO parametresBO;
	private RequerimentsBO requerimentsBO;
	private TramitsRequerimentsBO tramitsRequerimentsBO;
	private SignaturesBO signaturesBO;
	private QuadreRequerimentsBO quadreRequerimentsBO;
	/**
	 * Its send methods return a boolean, and false is handled as a failed send: code -18 for an
	 * itineration and state 'ERR' for an audit row.
	 */
	private JmsQueueSenderBO jmsQueueSenderBO;
	
	/**
	 * Fills every collaborator field by looking up its bean name and casting the result. Spring's
	 * getBean throws when no bean has that name, and a bean of another type fails the cast. Either
	 * problem therefore surfaces while this method runs, not on a later business call.
	 */
	public void onEjbCreate() {
		
		comunicacionsBO = (ComunicacionsBO)
			getBeanFactory().getBean("comunicacionsBO");
		
		enviamentRequerimentBO = (EnviamentRequerimentBO)
				getBeanFactory().getBean("enviamentRequerimentBO");
		
		srvComunicacioDadesRequerimentBO = (SrvComunicacioDadesRequerimentBO)
				getBeanFactory().getBean("srvComunicacioDadesRequerimentBO");
		
		srvComunicacioResolucioRequerimentBO = (SrvComunicacioResolucioRequerimentBO)
				getBeanFactory().getBean("srvComunicacioResolucioRequerimentBO");
		
		srvComunicacioTraspasBO = (SrvComunicacioTraspasBO)
				getBeanFactory().getBean("srvComunicacioTraspasBO");
		
		srvConsultaDocumenteJCatBO = (SrvConsultaDocumenteJCatBO)
				getBeanFactory().getBean("srvConsultaDocumenteJCatBO");
		
		srvConsultaLlistaDocseJCatBO = (SrvConsultaLlistaDocseJCatBO)
				getBeanFactory().getBean("srvConsultaLlistaDocseJCatBO");
		
		srvRespostaRequerimentBO = (SrvRespostaRequerimentBO)
				getBeanFactory().getBean("srvRespostaRequerimentBO");
		
		itineracionsBO = (ItineracionsBO)
				getBeanFactory().getBean("itineracionsBO");
		
		itineracionsExternBO = (ItineracionsBO)
				getBeanFactory().getBean("itineracionsExternBO");
		
		integracioTraBO = (IntegracioTraBO) 
			getBeanFactory().getBean("integracioTraBO");
		
		parametresBO = (ParametresBO)
				getBeanFactory().getBean("parametresBO");
		
		requerimentsBO = (RequerimentsBO)
				getBeanFactory().getBean("requerimentsBO");
		
		tramitsRequerimentsBO = (TramitsRequerimentsBO)
				getBeanFactory().getBean("tramitsRequerimentsBO");
		
		signaturesBO = (SignaturesBO)
				getBeanFactory().getBean("signaturesBO");
		
		temisBO = (TemisBO)
				getBeanFactory().getBean("temisBO");
		
		quadreRequerimentsBO = (QuadreRequerimentsBO)
				getBeanFactory().getBean("quadreRequerimentsBO");
		
		jmsQueueSenderBO = (JmsQueueSenderBO)
				getBeanFactory().getBean("jmsQueueSenderBO");
		
	}
	
    public GRPComunicacionsEJBBean() {
    }
    
    public void ejbCreate() throws CreateException {
        super.ejbCreate();
        
    }
    
    /**
     * Under the EJB lifecycle the container calls this before ejbCreate. It points the inherited
     * bean factory locator at every negoci-beanRefContext.xml on the classpath and selects the
     * serviceLayer-context entry. ContextSingletonBeanFactoryLocator keeps one context per
     * resource location, so all bean instances reuse the same Spring context.
     */
    public void setSessionContext(SessionContext sessionContext) {
        super.setSessionContext(sessionContext);
        setBeanFactoryLocator(
        		ContextSingletonBeanFactoryLocator.getInstance("classpath*:spring/negoci-beanRefContext.xml"));
        setBeanFactoryLocatorKey("serviceLayer-context");
    }
    
 	public void modificarComunicacio (Grptbcomunicacions in){
 		comunicacionsBO.modificarComunicacio(in);
 	}
 	
 	/**
 	 * Cancels the communication first. Afterwards, and only when the tramit is itinerated
 	 * (indicator 'S') and of type 'MD' (both compared ignoring case), it also cancels the related
 	 * itineration through the tramit's signature request. Exceptions from the cancellation or the
 	 * lookups propagate. A business failure while moving the documents afterwards is only logged
 	 * and mailed, so the cancellation stands.
 	 */
 	public void anularComunicacio (long idComunicacio, long idRequeriment, long idTramitReq, String codiTramit, String codiUsuari) 
	 	throws JusticiaBusinessException {
 		
 		comunicacionsBO.anularComunicacio(idComunicacio, idRequeriment, idTramitReq, codiTramit);
 		
 		GrptbtramitsRequeriments tramitReq = tramitsRequerimentsBO.obtenir(idTramitReq);
	 	if (tramitReq != null &&
	 		"S".equalsIgnoreCase(tramitReq.getIndItineracio()) &&
			"MD".equalsIgnoreCase(tramitReq.getGrptbtipusTramitsReq().getCodiTipusTramitReq())){
	 		
	 		// The unit passed on is the requeriment's current unit turned into a string.
	 		// anularEsborrarItineracioRebutjada takes the unit from its caller instead.
	 		Grptbrequeriments req = requerimentsBO.obtenirRequeriment(idRequeriment);
	 		String idUnitat = String.valueOf(req.getIdUnitat());
	 		
	 		// The signature row is reached through the signature request id recorded for the
	 		// tramit. Both the signature id and that request id go to the cancellation, stamped
	 		// with the current time.
	 		Long idSolSig = tramitsRequerimentsBO.obtenirIdSolSig(tramitReq.getIdTramitReq());
	 		Grptbsignatures sig = signaturesBO.obtenirGrptbsignatures(idSolSig);
	 		Long idSig = sig.getIdSignatura();
	 		
	 		Object[] retornAnulacio = itineracionsExternBO.anularRebutjarItineracio(idSig, new Date(System.currentTimeMillis()), 
	 				null, "", idSolSig, idUnitat, codiUsuari, false);
	 		
			// Progress is logged at error level with a prefix saying it is not an error, a pattern
			// used throughout this class.
			LogUtil.error(this, "** NO ES ERROR: final anulacio, principi rebuig gdo");
			// The cancellation returns an array: slot 0 holds the affected requeriment and slot 1
			// the unit id as an Integer. Both feed the document move, and any other layout would
			// fail these casts with ClassCastException.
			Grptbrequeriments reqAux = (Grptbrequeriments)retornAnulacio[0];
			Integer idUni = (Integer)retornAnulacio[1];
			try {
				itineracionsExternBO.docAnularRebutjarItineracioDocumentum(
						String.valueOf(idUni), reqAux, codiUsuari);
			}catch (JusticiaBusinessException e){
				LogUtil.error(this, "ERROR: ha funcionat el rebuig, però " +
						"no funciona el moviment de documents. Id req: "+
						reqAux.getIdRequeriment());
				itineracionsBO.obtenirEnviamentMailItineracions(e.getMessage());
			}
			
	 	}
 	}
 	
 	/**
 	 * The communication methods from here to anularComunicacionsUltimTramitReq forward straight to
 	 * comunicacionsBO and return its result unchanged.
 	 */
 	public Grptbcomunicacions obtenirDetallComunicacio(long id){
 		return comunicacionsBO.obtenirDetallComunicacio(id);
 	}
 	
 	public GrptbdocumentsCom obtenirDocumentComunicacio(long id) throws JusticiaBusinessException{
 		return comunicacionsBO.obtenirDocumentComunicacio(id);
 	}
 	
 	public List<Object[]> obtenirJusComComunicacions(Map parametres){
 		return comunicacionsBO.obtenirJusComComunicacions(parametres);
 	}
 	
 	public void anularComunicacionsUltimTramitReq(long idRequeriment){
 		comunicacionsBO.anularComunicacionsUltimTramitReq(idRequeriment);
 	}

 	/**
 	 * The type check reads the requeriment's latest tramit, not the tramit given by idTramitReq.
 	 * When that type is 'CE', the requeriment is first ceased in TEMIS under its stored Temis id,
 	 * and if that throws nothing is sent. The cron methods in this class treat an empty returned
 	 * string as success and any other string as an error text.
 	 */
 	public String enviarRequeriment(long idRequeriment, long idTramitReq, String tipusTramit, long idComunicacio, String codiUsuari) throws JusticiaBusinessException{
 		GrptbtramitsRequeriments tramit = tramitsRequerimentsBO.obtenirUltimTramit(idRequeriment);
 		if (tramit.getGrptbtipusTramitsReq().getCodiTipusTramitReq().equalsIgnoreCase("CE")) {
 			this.temisBO.realitzarCessamentRequerimentTEMIS(idRequeriment, this.requerimentsBO.obtenirRequeriment(idRequeriment).getIdRequerimentTemis());
 		}
	 	return enviamentRequerimentBO.realitzarEnviamentRequeriment(idRequeriment, idTramitReq, tipusTramit, idComunicacio, codiUsuari);
 	}
	
	/**
	 * The EJBLocalObject methods of the local interface return fixed values. There is no home and
	 * no primary key, the object is never identical to another, and removal does nothing.
	 */
	public javax.ejb.EJBLocalHome getEJBLocalHome() throws EJBException {
		return null;
	}

	public Object getPrimaryKey() throws EJBException {
		return null;
	}

	public boolean isIdentical(javax.ejb.EJBLocalObject ejblocalobject)
			throws EJBException {
		return false;
	}

	public void remove() throws RemoveException, EJBException {
		
	}
   
    /**
     * Forwards to itineracionsBO without the document-move step that the neighbouring cancellation
     * methods add.
     */
    public void anularEsborrarItineracioDocReq(long idTramitReqDoc, String idUnitat, String codiUsuari) 
    		throws JusticiaBusinessException{
    	itineracionsBO.anularEsborrarItineracioDocReq(idTramitReqDoc, idUnitat, codiUsuari);
    }
    
    /**
     * Same cancel-then-move sequence as the itinerated branch of anularComunicacio, but with no
     * conditions. It starts from the requeriment's latest tramit and uses the unit given by the
     * caller. A business failure of the document move is mailed and swallowed, while failures
     * before it propagate.
     */
    public void anularEsborrarItineracioRebutjada(long idRequeriment, String idUnitat, String codiUsuari) 
	throws JusticiaBusinessException{
		GrptbtramitsRequeriments tramitReq = tramitsRequerimentsBO.obtenirUltimTramit(idRequeriment);
		Long idSolSig = tramitsRequerimentsBO.obtenirIdSolSig(tramitReq.getIdTramitReq());
		Grptbsignatures sig = signaturesBO.obtenirGrptbsignatures(idSolSig);
 		Long idSig = sig.getIdSignatura();
 		Object[] retornAnulacio = itineracionsExternBO.anularRebutjarItineracio(idSig, new Date(System.currentTimeMillis()), 
 				null, "", idSolSig, idUnitat, codiUsuari, false);
 		
		LogUtil.error(this, "** NO ES ERROR: final anulacio, principi rebuig gdo");
		Grptbrequeriments reqAux = (Grptbrequeriments)retornAnulacio[0];
		Integer idUni = (Integer)retornAnulacio[1];
		try {
			itineracionsExternBO.docAnularRebutjarItineracioDocumentum(
					String.valueOf(idUni), reqAux, codiUsuari);
		}catch (JusticiaBusinessException e){
			LogUtil.error(this, "ERROR: ha funcionat el rebuig, però " +
					"no funciona el moviment de documents. Id req: "+
					reqAux.getIdRequeriment());
			itineracionsBO.obtenirEnviamentMailItineracions(e.getMessage());
		}
		LogUtil.error(this, "** NO ES ERROR: FINAL");
	}
   
   
	/**
	 * From here to obtenirDetallProcediment each method forwards to temisBO. Arguments pass
	 * unchanged and in the same order, the result is returned as is, and exceptions propagate.
	 */
	public String convertirCodiOrganTemisToEjcat(long idOrgan) throws JusticiaBusinessException {
		return this.temisBO.realitzarConversioCodiOrganTemisToEjcat(idOrgan);
	}
	
	public String convertirCodiProcedimentTemisToEjcat(String codiTipusUnitatFun, String codiProcediment) throws JusticiaBusinessException {
		return this.temisBO.realitzarConversioCodiProcedimentTemisToEjcat(codiTipusUnitatFun, codiProcediment);
	}
        public long validarTramitTemis(String idRequerimentTemis, String indAccio, List idTramitTemis) throws JusticiaBusinessException {
                return this.temisBO.realitzarValidacioTramitTemis(idRequerimentTemis, indAccio, idTramitTemis);
        }

    @Override
    public Grptbrequeriments obtenirGrptbrequerimentPerIdTemis(long idRequerimentTemis) throws JusticiaBusinessException {
        return this.temisBO.obtenirGrptbrequerimentPerIdTemis(idRequerimentTemis);
    }

	public String consultaValidesEstatTramit(String codiTipusTramit, String idRequeriment) throws JusticiaBusinessException {
		return temisBO.consultaValidesEstatTramit(codiTipusTramit, idRequeriment);
	}
    
	/**
	 * This lookup of the latest tramit goes through temisBO. The itineration code below uses
	 * tramitsRequerimentsBO for the same lookup.
	 */
	public GrptbtramitsRequeriments obtenirUltimTramit(long idRequeriment){
		return temisBO.obtenirUltimTramit(idRequeriment);
	}
	
	public Map<String,Object> gestioReqTemis(String indAccio, long idRequerimentTemis, List idTramitTemis, String usuari, String idUnitat, String validarIds, boolean esContinuar, boolean modificarDades, String idiomaSessio, boolean esContinuarCoincident, short idTipusRequeriment, int numProcediment, short anyProcediment, String codiProcediment, String codiTipusEntitat) throws JusticiaBusinessException{
		return temisBO.realitzarGestioReqTemis(indAccio, idRequerimentTemis, idTramitTemis, usuari, idUnitat, validarIds, esContinuar, modificarDades, idiomaSessio, esContinuarCoincident, idTipusRequeriment, numProcediment, anyProcediment, codiProcediment, codiTipusEntitat);
	}

	
	public void anularRequeriment(long idRequeriment, String idUnitat, String codiUsuari) throws JusticiaBusinessException {
		temisBO.anularDeleteRequeriment(idRequeriment,idUnitat, codiUsuari);
	}
	
	
	
	public boolean existeixRequerimentTemis(Map params) throws JusticiaBusinessException{
		return temisBO.existeixRequerimentTemis(params);
	}
	
	/**
	 * The Temis entry points below use this same decryption on the user code and password they
	 * receive.
	 */
	public String desencriptar(String valorEncriptat) throws JusticiaBusinessException{
		return temisBO.realitzarDesencriptacio(valorEncriptat);
	}

    public MigracioHelper modificarRequerimentTemis2 (MigracioHelper migHelper, String ambit,
            String indVido, String usuari, String matricula) throws JusticiaBusinessException{
        return temisBO.modificarRequerimentTemis2(migHelper, ambit, indVido, usuari, matricula);
    }
    
    public Grpvwprocediments obtenirDetallProcediment(String codiProcediment, String codiIdioma) {
     	return temisBO.obtenirDetallProcediment(codiProcediment, codiIdioma);
	}
        
	/**
	 * Entry point for an itineration request from Temis. A log row is created before any check, so
	 * rejected requests also leave a trace. The method then checks the credentials, maps the
	 * destination unit, runs the itineration and hands a success to a JMS queue. Handled outcomes
	 * end as a HelperRetorn converted to the reply XML. Failures before the try block, such as
	 * building the DTO or the log row or loading the bundle, escape as exceptions.
	 */
	public GrpRealitzarItineracioTemisRetornDocument realitzarProcesItineracioRequeriments(GrpRealitzarItineracioTemisDocument itineracioIn) throws Exception
	{
		LogUtil.error(this, "** NO ES ERROR: Inici realitzarProcesItineracioRequeriments a GRP ..");
		
		ItineracionsHelper itineracionsHelper = new ItineracionsHelper();
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioRequeriments - Dades rebudes de Temis: " + itineracioIn.toString());
		ItineracioRequeriments itineracioRequeriments = itineracionsHelper.convertirXmlInToDto(itineracioIn.getGrpRealitzarItineracioTemis());
		
		GrptbitineracionsLogs itineracioLog = this.itineracionsBO.altaItineracionsLog(itineracioRequeriments, itineracioIn);

		// Both Temis ids are read before the try block and joined into a suffix. The suffix is
		// appended to every error text and mail below, so each message names the old and the new
		// requeriment.
		String idTemisAntic = itineracioRequeriments.getIdRequerimentTemisAntic().toString();
		String idTemisNou = itineracioRequeriments.getGrptbrequeriments().getIdRequerimentTemis().toString();
		String descIdTemisItineracio = "\n\nError al itinerar el requeriment amb Id. Temis Antic ".concat(idTemisAntic).concat(" cap a Id. Temis Nou ").concat(idTemisNou);

		HelperRetorn hr = new HelperRetorn();

		// The bundle maps exception keys to reply codes and texts. ResourceBundle.getBundle throws
		// MissingResourceException when the bundle is absent, and because that call sits outside
		// the try, the exception reaches the caller.
		Locale locale = new Locale("ca", "ES");
		ResourceBundle resource = ResourceBundle.getBundle("i18n/applicationResourcesItineracions", locale);
				
		try 
		{
			boolean errorUsuari = false;
			String resultat = "";
			
			try
			{
				// The user code arrives encrypted. It is decrypted with temisBO and must equal
				// 'UsuTemisGRP', ignoring case.
				resultat = this.temisBO.realitzarDesencriptacio(itineracioRequeriments.getCodiUsuari());
			}
			catch (Exception e)
			{
				errorUsuari = true;
				hr.setCodiControl(-14);
				hr.setDescError("Error desencriptant el codi d'usuari".concat(descIdTemisItineracio));
			}
			
			if (errorUsuari || !resultat.equalsIgnoreCase("UsuTemisGRP"))
			{
				errorUsuari = true;
				hr.setCodiControl(-16);
				hr.setDescError("Usuari incorrecte".concat(descIdTemisItineracio));
			}
			else
			{
				try 
				{
					// The password is checked only after the user check passes. It is decrypted
					// the same way and compared, ignoring case, with a fixed constant: a
					// decryption failure sets -15 and a mismatch -17.
					resultat = this.temisBO.realitzarDesencriptacio(itineracioRequeriments.getPassword());
				}
				catch (Exception e)
				{
					errorUsuari = true;
					hr.setCodiControl(-15);
					hr.setDescError("Error desencriptant el password".concat(descIdTemisItineracio));
				}				
				
				if (!errorUsuari && !resultat.equalsIgnoreCase("TEMIS_PASSWORD_PLACEHOLDER"))
				{
					errorUsuari = true;
					hr.setCodiControl(-17);
					hr.setDescError("Contrasenya incorrecte".concat(descIdTemisItineracio));
				}
			}
			
			// When the system property 'entorn' is 'LOC', processing continues even after a
			// credential failure. The code already in hr is then replaced by the itineration
			// result if the unit mapping succeeds, or by -30 if it does not.
			if (!errorUsuari || "LOC".equals(System.getProperty("entorn")))
			{					
				// The unit id received from Temis is mapped to its GRP counterpart. The mapped
				// code is a string parsed with Integer.valueOf, so a non-numeric code throws
				// NumberFormatException and ends in the -500 branch.
				TraParatbparaUnitat unitat = this.temisBO.realitzarParalelismeUnitat(itineracioRequeriments.getGrptbrequeriments().getIdUnitat()); 
				if (unitat != null && unitat.getId().getCodiUnitat() != null)
				{					
					itineracioRequeriments.getGrptbrequeriments().setIdUnitat(Integer.valueOf(unitat.getId().getCodiUnitat()));

					// The itineration runs with the mapped unit already in the DTO. The log row's
					// request id is copied in afterwards, so the DTO queued on success carries the
					// id of this log row.
					hr = realitzarProcesItineracioReq(itineracioRequeriments);
					itineracioRequeriments.setIdPeticioItineracio(itineracioLog.getIdPeticioItineracio());
					// Only a control code of exactly 1 counts as success and leads to the JMS
					// send. If the sender returns false, the result becomes -18, the error is
					// mailed and the log row is updated at once.
					if (hr.getCodiControl().intValue() == 1)
					{
						LogUtil.error(this, "** NO ES ERROR: ara s'enviara a la cua jms");
						if(!this.jmsQueueSenderBO.sendItineracionsFromWS(itineracioRequeriments))
						{
							hr.setDescError("Error al enviar missatge a cua jms");
							hr.setCodiControl(-18);
							LogUtil.error(this, "Error al realitzar la Itineracio de Requeriments".concat(descIdTemisItineracio));
							this.itineracionsBO.obtenirEnviamentMailItineracions(hr.getDescError().concat(descIdTemisItineracio));
							itineracioLog.setCodiError(hr.getCodiControl());
							itineracioLog.setDescError(hr.getDescError());
							this.itineracionsBO.modificaItineracionsLog(itineracioLog);
						}	
						LogUtil.error(this, "** NO ES ERROR: ja s'ha enviat a la cua jms");						
					}
				}
				else 
				{
					hr.setCodiControl(-30);
					hr.setDescError("Error al realitzar el paral·lelisme del codi d'unitat".concat(descIdTemisItineracio));
				}
			}
			
			// The final code is written to the log row whatever it is, including 1 on success. A
			// code other than 1 is also logged, and it is mailed only when hr's mail indicator is
			// set; the state-validation failures in realitzarProcesItineracioReq clear that
			// indicator.
			if (hr.getCodiControl() != null)
	     	{ 
				itineracioLog.setCodiError(hr.getCodiControl());
				itineracioLog.setDescError(hr.getDescError());
				this.itineracionsBO.modificaItineracionsLog(itineracioLog);
	     	}
				
			if (hr.getCodiControl().intValue() != 1)
			{
				LogUtil.error(this, "S'ha produït l'error d'itineració: ".concat(hr.getCodiControl().toString()).concat(" - ").concat(hr.getDescError()).concat(descIdTemisItineracio));
				if (hr.isIndEnviarMail()) 
				{
					this.itineracionsBO.obtenirEnviamentMailItineracions(hr.getDescError().concat(descIdTemisItineracio));
				}
			}	
		}
		catch (JusticiaBusinessException e)
		{	
			LogUtil.printaException(e);
			
			hr.setDescError(resource.getString(e.getKey().concat(".desc")));
			hr.setCodiControl(Integer.parseInt(resource.getString(e.getKey().concat(".id"))));
			LogUtil.error(this, "Error al realitzar la Itineracio de Requeriments".concat(descIdTemisItineracio));
			this.itineracionsBO.obtenirEnviamentMailItineracions(hr.getDescError().concat(descIdTemisItineracio));
			itineracioLog.setCodiError(hr.getCodiControl());
			itineracioLog.setDescError(hr.getDescError());
			this.itineracionsBO.modificaItineracionsLog(itineracioLog);
		}
		catch (Exception e) 
		{
			LogUtil.printaException(e);
			
			hr.setDescError("Error no controlat");
			hr.setCodiControl(-500);
			LogUtil.error(this, "Error al realitzar la Itineracio de Requeriments".concat(descIdTemisItineracio));
			this.itineracionsBO.obtenirEnviamentMailItineracions(hr.getDescError().concat(descIdTemisItineracio));
			itineracioLog.setCodiError(hr.getCodiControl());
			itineracioLog.setDescError(hr.getDescError());
			this.itineracionsBO.modificaItineracionsLog(itineracioLog);
		}
		
		GrpRealitzarItineracioTemisRetornDocument retornXml = itineracionsHelper.convertirDtoOutToXml(hr);
		
		LogUtil.error(this, "** NO ES ERROR: Fi realitzarProcesItineracioRequeriments a GRP.");
		return retornXml;
	}
	
	/**
	 * Runs the itineration steps in order and stops at the first code below 1. It validates the
	 * incoming data, loads the GRP requeriment behind the old Temis id, maps the unit type and
	 * procedure codes and loads the latest tramit. It then checks states when the unit changes, or
	 * optionally cancels a pending itineration when the unit stays the same. Last, it delegates to
	 * itineracionsBO.realitzarItineracioReqFromWS and returns that HelperRetorn as is.
	 */
	private HelperRetorn realitzarProcesItineracioReq(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException 
	{		
		HelperRetorn retornDoc = new HelperRetorn();
		
		long tempsTotalInici = System.currentTimeMillis();
		
		Grptbrequeriments requeriment = itineracioRequeriments.getGrptbrequeriments();
		
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - Inici validar les dades d'entrada ..");			
					
		// Validation and the code mappings below return a map with an Integer under 'codiControl'
		// and a text under 'descError'. Any value below 1 is copied into the reply and ends the
		// process.
		Map<String,Object> mapValidacions = this.itineracionsBO.validarDades(requeriment, itineracioRequeriments);
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - Fi validar les dades d'entrada.");			
		int codiControl = (Integer)mapValidacions.get("codiControl");
		if (codiControl < 1){
			retornDoc.setCodiControl(codiControl);
			retornDoc.setDescError((String)mapValidacions.get("descError"));
			return retornDoc;
		}
		
		// Any exception while loading the requeriment behind the old Temis id is rethrown with key
		// 'grp.itineracions.error.recuperarReqGRP', which the caller maps through its bundle. The
		// loaded row supplies the GRP id and the origin unit.
		long idRequerimentTemisAntic = itineracioRequeriments.getIdRequerimentTemisAntic();
        LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - idRequerimentTemisAntic=" + idRequerimentTemisAntic);
		Grptbrequeriments requerimentAntic = null;
		try 
		{
			requerimentAntic = this.temisBO.obtenirGrptbrequerimentPerIdTemis(idRequerimentTemisAntic);
		}
		catch (Exception e)
		{
			throw new JusticiaBusinessException(e, "grp.itineracions.error.recuperarReqGRP", "2", "Error al recuperar el requeriment de GRP a partir del idTemis Antic: " + idRequerimentTemisAntic, null);
		}		
		long idRequerimentGRP = requerimentAntic.getIdRequeriment();
		String nomUsuari = itineracioRequeriments.getCodiUsuariTemis();
		
		String codiTipusUnitatFun = requeriment.getCodiTipusUnitatFun();
		String codiProcediment = requeriment.getCodiProcediment();
		int idUnitatDesti = requeriment.getIdUnitat();
		int idUnitatOrigen = requerimentAntic.getIdUnitat();		
		// True when the destination unit equals the origin unit, meaning the requeriment stays in
		// its unit and only the procedure changes. Example: origin 120 and destination 120 give
		// true and take the cancellation branch, while 120 to 130 gives false and takes the state
		// checks.
		boolean esCanviProcediment = idUnitatDesti == idUnitatOrigen;
				
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - Inici realitzar el paral·lelisme dels codis ..");			
		Map<String,Object> mapParalelismes = this.itineracionsBO.realitzarParalelismes(codiTipusUnitatFun, codiProcediment);
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - Fi realitzar el paral·lelisme dels codis.");			
		codiControl = (Integer)mapParalelismes.get("codiControl");
		if (codiControl < 1){
			retornDoc.setCodiControl(codiControl);
			retornDoc.setDescError((String)mapParalelismes.get("descError"));
			return retornDoc;
		}
		// The incoming requeriment is rewritten with the mapped codes and the GRP id. From here on
		// it refers to the existing GRP row instead of Temis identifiers.
		requeriment.setCodiTipusUnitatFun((String)mapParalelismes.get("codiTipusUnitatFun"));
		requeriment.setCodiAmbitJuris((String)mapParalelismes.get("codiAmbitJuris"));
		requeriment.setCodiProcediment((String)mapParalelismes.get("codiProcediment"));
		requeriment.setIdRequeriment(idRequerimentGRP);
		
		GrptbtramitsRequeriments tramitReq = null;
		try 
		{
			// Both branches and the final itineration call need the latest tramit. Any failure
			// reading it is rethrown with key 'grp.itineracions.error.obtenirUltimTramit'.
			tramitReq = this.tramitsRequerimentsBO.obtenirUltimTramit(idRequerimentGRP);
		}
		catch (Exception e)
		{
			throw new JusticiaBusinessException(e, "grp.itineracions.error.obtenirUltimTramit", "2", "Error al itinerar el requeriment amb id. GRP " + idRequerimentGRP, null);
		}
		
		// When the unit changes, both the old requeriment's state and its latest tramit must allow
		// itineration. Either refusal returns with the mail indicator cleared, so the caller logs
		// the failure but sends no mail.
		if (!esCanviProcediment)
		{
			LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - Inici validar estats ..");			
			Map<String,Object> mapValidarEstatRequeriment = this.itineracionsBO.validarEstatRequeriment(requerimentAntic.getGrptbestatRequeriments().getIdEstatRequeriment());
			codiControl = (Integer)mapValidarEstatRequeriment.get("codiControl");
			if (codiControl < 1)
			{
				LogUtil.error(this, "Error al itinerar el requeriment amb id. GRP " + idRequerimentGRP);
				retornDoc.setCodiControl(codiControl);
				retornDoc.setDescError((String)mapValidarEstatRequeriment.get("descError"));
				retornDoc.setIndEnviarMail(false);
				return retornDoc;
			}
			
			if (!validaEstatUltimTramit(tramitReq))
			{
				LogUtil.error(this, "Error al itinerar el requeriment amb id. GRP " + idRequerimentGRP);				
				retornDoc.setCodiControl(-20);
				retornDoc.setDescError("L'estat de l'últim tràmit no permet realitzar la itineració del requeriment");
				retornDoc.setIndEnviarMail(false);
				return retornDoc;
			}
			LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - Fi validar estats.");
		}
		else
		{
			LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - Canvi de procediment");
			
			// Within the same unit, an existing itineration is cancelled first only under four
			// conditions: the parameter ANULAR_ITINERACIO_EXISTENT is 'S', and the latest tramit
			// is itinerated, marked as last and in state '11'. The cancelled record and a flag are
			// stored in the DTO that the final itineration step receives.
			if ("S".equals(this.parametresBO.obtenirDetall("ANULAR_ITINERACIO_EXISTENT").getValorParam()) && 
				"S".equals(tramitReq.getIndItineracio()) &&
				"S".equals(tramitReq.getIndUltimTramit()) &&
				"11".equals(tramitReq.getGrptbestatsTramits().getIdEstatTramit()))
			{
				LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - anularEsborrarItineracioPerItineracio");
				GrptbrequerimentsXItineracio itineracioEsborrada = this.itineracionsBO.anularEsborrarItineracioPerItineracio(idRequerimentGRP, String.valueOf(idUnitatOrigen), nomUsuari);
				itineracioRequeriments.setIndOficiItineracioEsborrada(true);
				itineracioRequeriments.setItineracioEsborrada(itineracioEsborrada);				
			}
		}
		
		retornDoc = this.itineracionsBO.realitzarItineracioReqFromWS(itineracioRequeriments, requerimentAntic, tramitReq);
                
                
		long tempsTotalFi = System.currentTimeMillis();
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesItineracioReq - Temps Total proces empleat: " + (tempsTotalFi-tempsTotalInici)  + " ms.");			
					
		return retornDoc;
	}
	
	/**
	 * True when the tramit's state id is '8', when its type is 'RC' whatever the state, or when
	 * its type is 'MD' in any state except '4', '11' and '1'. Example: an 'MD' tramit in state
	 * '11' gives false and the itineration stops with -20, while a 'CE' tramit passes only in
	 * state '8'.
	 */
	private boolean validaEstatUltimTramit(GrptbtramitsRequeriments tramitReq){
		return "8".equals(tramitReq.getGrptbestatsTramits().getIdEstatTramit()) || 
			"RC".equals(tramitReq.getGrptbtipusTramitsReq().getCodiTipusTramitReq()) || 
			("MD".equals(tramitReq.getGrptbtipusTramitsReq().getCodiTipusTramitReq()) &&
			!"4".equals(tramitReq.getGrptbestatsTramits().getIdEstatTramit()) &&
			!"11".equals(tramitReq.getGrptbestatsTramits().getIdEstatTramit()) &&
			!"1".equals(tramitReq.getGrptbestatsTramits().getIdEstatTramit()));
	}
	
	/**
	 * Retries every pending automatic itineration. Each one first gets a new log row and its retry
	 * counter raised and saved. Then the Temis mappings are fetched, the procedure's requeriments
	 * are listed and each requeriment is sent to Temis. The itineration ends in state 'F' when
	 * there are no requeriments, 'I' when every call succeeded and 'E' after any error. The return
	 * value is 0 when no exception was caught, 1 when an unexpected error stopped the run, and 2,
	 * 3 or 4 as described below.
	 */
	public int realitzarItineracioAutomaticaViaProcesCronificat() throws Exception	{
		LogUtil.debug(this, "** Inici realitzarItineracioAutomaticaViaProcesCronificat");
		
		int resultat = 0;
		boolean continuar = false;
		GrptbitineracionsLogs itineracioLog = null;
		GrptbitineracionsAutomatiques iti = null;
		Map<String, Object> mapParalelismesT2 = new HashMap<String, Object>();
		
		try
		{
			LogUtil.debug(this, "Cridant obtenirItineracionsAutoPendents ...");			
			// A null list means nothing is pending. An empty list just skips the loop.
			List<GrptbitineracionsAutomatiques> llistaIti = this.itineracionsBO.obtenirItineracionsAutomatiquesPendents();
			if (llistaIti == null)
			{
				LogUtil.debug(this, "No hi ha cap itineració automàtica pendent.");
			}
			else
			{
				LogUtil.debug(this, "Número d'itineracions automàtiques pendents = " + llistaIti.size());
				Iterator<GrptbitineracionsAutomatiques> iterator = llistaIti.iterator();
				while (iterator.hasNext())
				{
					iti = iterator.next();
					LogUtil.error(this, "** NO ES ERROR: Reintent de la itineració automàtica amb ID: " + iti.getIdItineracio());
					
					continuar = true;
					itineracioLog = this.itineracionsBO.altaItineracionsLog("Reintent de la itineració automàtica amb ID: " + iti.getIdItineracio());
					iti.setNumReintents(iti.getNumReintents()+1L);
					// Passing null, null saves the raised retry count but also stores a null state
					// and description until a later step sets the outcome.
					this.modificarDadesItineracioAutomatica(iti, null, null);
					
					try
					{
						LogUtil.error(this, "** NO ES ERROR: Cridant obtenirParalelismesT2ItineracioAutomatica ... ID_ITINERACIO: " + iti.getIdItineracio());
						mapParalelismesT2 = this.itineracionsExternBO.obtenirParalelismesT2ItineracioAutomatica(iti);
						LogUtil.error(this, "** NO ES ERROR: Fi crida obtenirParalelismesT2ItineracioAutomatica ... ID_ITINERACIO: " + iti.getIdItineracio());
					}
					catch (Exception e)
					{
						// The result records which kind of failure came first, and a mapping
						// failure sets 2 only while the result is still 0. Example: a mapping
						// failure on the first itineration gives 2, and a Temis-call failure on a
						// later one turns it into 4. If the Temis-call failure comes first the
						// result is 3, and a later mapping failure leaves it at 3.
						if (resultat == 0)
							resultat = 2;
						
						String descError = "S'ha produït un error obtenint els paral·lelismes de les dades amb Temis durant la itineració automàtica amb ID " + iti.getIdItineracio();
						LogUtil.error(this, descError);
						LogUtil.error(this, e);
						this.modificarDadesItineracioAutomatica(iti, "E", "Itineració amb errors");
						this.modificaItineracionsLog(itineracioLog, Constants.ITINERACIO_AUTO_CODI_ERROR_DESCONEGUT, descError);
						this.itineracionsBO.obtenirEnviamentMailItineracionsAutomatiques(null, descError + " - " + e.getMessage());
						
						// Clearing the flag skips the requeriment list for this itineration, and
						// the loop moves on to the next pending one.
						continuar = false;
					}
					
					if (continuar)
					{
						List<Grptbrequeriments> llista = this.itineracionsBO.obtenirLlistaRequerimentsProcediment(iti);
						if (llista.isEmpty())
						{
							LogUtil.info(this, "No hi ha cap requeriment associat a la itineració automàtica amb ID " + iti.getIdItineracio());
							this.modificarDadesItineracioAutomatica(iti, "F", "Finalitzada sense requeriments a itinerar");
						}
						else
						{
							Grptbrequeriments req = null;
							try
							{
								Iterator<Grptbrequeriments> iter = llista.iterator();
								while (iter.hasNext())
								{
									req = iter.next();
									
									LogUtil.debug(this, "Cridant realitzarCridaTemisItineracioAutomatica pel Id. req=" + req.getIdRequeriment());
									// A code of -1 is a data error for this requeriment. The
									// itineration is marked 'E', logged and mailed, but the loop
									// goes on with the remaining requeriments and the run's return
									// value is unchanged. An exception instead abandons the rest
									// of this itineration's requeriments.
									HashMap<String,Object> retorn = this.itineracionsExternBO.realitzarCridaTemisItineracioAutomatica(req, iti, mapParalelismesT2);
									if (((Integer)retorn.get("codiRetorn")) == -1)
									{
										String descError = "S'ha produït un error de dades pel Id. requeriment " + req.getIdRequeriment() + " durant la itineració automàtica amb ID " + iti.getIdItineracio(); 
										LogUtil.error(this, descError);
										this.modificarDadesItineracioAutomatica(iti, "E", "Itineració amb errors");
										this.modificaItineracionsLog(itineracioLog, Constants.ITINERACIO_AUTO_CODI_ERROR_DADES, retorn.get("descRetorn").toString());
										this.itineracionsBO.obtenirEnviamentMailItineracionsAutomatiques(null, descError + ". Detall de l'error: " + retorn.get("descRetorn").toString());

										continuar = false;
									}
								}
							}
							catch (Exception e)
							{
								if (resultat == 0)
									resultat = 3;
								else if (resultat == 2)
									resultat = 4;
								
								String descError = "S'ha produït un error cridant a Temis pel Id. requeriment " + req.getIdRequeriment() + " durant la itineració automàtica amb ID " + iti.getIdItineracio();	
								LogUtil.error(this, descError);
								LogUtil.error(this, e);
								this.modificarDadesItineracioAutomatica(iti, "E", "Itineració amb errors");
								this.modificaItineracionsLog(itineracioLog, Constants.ITINERACIO_AUTO_CODI_ERROR_DESCONEGUT, descError);
								this.itineracionsBO.obtenirEnviamentMailItineracionsAutomatiques(null, descError + " - " + e.getMessage());
								
								continuar = false;
							}
							
							// Reached with the flag still set only when no requeriment returned -1
							// and no call threw.
							if (continuar)
							{
								this.modificarDadesItineracioAutomatica(iti, "I", null);
								LogUtil.info(this, "** Totes les crides a Temis del procés d'itineració automàtica s'han realitzat OK");
							}
						}	
					}					
				}
			}
		}
		catch (Exception e) 
		{
			resultat = 1;
			String descError = "S'ha produït un error desconegut durant el procés de la itineració automàtica.";
			LogUtil.error(this, e);
			this.itineracionsBO.obtenirEnviamentMailItineracionsAutomatiques(null, descError + " - " + e.getMessage());
		}
		
		LogUtil.debug(this, "** Fi realitzarItineracioAutomaticaViaProcesCronificat");
		
		return resultat;
	}
	
	/**
	 * Sets both fields, even to null, and persists the whole row.
	 */
	private void modificarDadesItineracioAutomatica(GrptbitineracionsAutomatiques iti, String idEstatItineracio, String descItineracio) throws Exception
	{
		iti.setIdEstatItineracio(idEstatItineracio);
		iti.setDescItineracio(descItineracio);
		this.itineracionsBO.modificarDadesItineracioAutomatica(iti);
	}
	
	/**
	 * Stores the code and text on the log row and persists it.
	 */
	private void modificaItineracionsLog(GrptbitineracionsLogs itineracioLog, Integer codiError, String descError) throws Exception
	{
		itineracioLog.setCodiError(codiError);
		itineracioLog.setDescError(descError);
		this.itineracionsBO.modificaItineracionsLog(itineracioLog);
	}
	
	/**
	 * Ceases four groups of requeriments in order and passes temisBO a distinct reason code per
	 * group: '2' for the first list, then '3', '4' and '5'. A business failure on one requeriment
	 * is logged and the loop continues. Old itineration requests are purged last, with the same
	 * error handling. Returns 0 when nothing failed.
	 */
	public int realitzarCessamentReqViaProcesCronificat() throws Exception 	{
		int retorn = 0;
		
		List<Grptbrequeriments> llistaReq = this.requerimentsBO.obtenirRequerimentsCessamentDataCaducitat();
		if (llistaReq.isEmpty())
		{
			LogUtil.info(this, "No hi ha cap requeriment caducat a cessar.");
		}
		else
		{
			Iterator<Grptbrequeriments> iterator = llistaReq.iterator();
			while (iterator.hasNext()) 
			{
			    try
			    {
			    	// Exceptions other than JusticiaBusinessException are not caught here and end
			    	// the method.
			    	this.temisBO.realitzarCessamentReq(iterator.next(), "2");
			    }
			    catch (JusticiaBusinessException e)
				{		
		            LogUtil.printaException(e);
		            // Keys must be numeric: the value returned is the key of the latest business
		            // failure, parsed with Integer.valueOf, and a non-numeric key throws
		            // NumberFormatException. Example: failures with keys '3' and then '7' return
		            // 7, unless a later list or the purge fails too.
		            retorn = Integer.valueOf(e.getKey());			
				}       		
			}
		}
		
		llistaReq = this.requerimentsBO.obtenirRequerimentsCessamentDataPrivacio();
		if (llistaReq.isEmpty())
		{
			LogUtil.info(this, "No hi ha cap requeriment de privació a cessar.");
		}
		else
		{
			Iterator<Grptbrequeriments> iterator = llistaReq.iterator();
			while (iterator.hasNext()) 
			{
			    try
			    {
			    	this.temisBO.realitzarCessamentReq(iterator.next(), "3");
			    }
			    catch (JusticiaBusinessException e)
				{		
		            LogUtil.printaException(e);
		            retorn = Integer.valueOf(e.getKey());			
				}      		
			}
		}
		
		llistaReq = this.requerimentsBO.obtenirRequerimentsCessamentDataFiMesures();
		if (llistaReq.isEmpty())
		{
			LogUtil.info(this, "No hi ha cap requeriment amb mesures expirades a cessar.");
		}
		else
		{
			Iterator<Grptbrequeriments> iterator = llistaReq.iterator();
			while (iterator.hasNext()) 
			{
			    try
			    {
			    	this.temisBO.realitzarCessamentReq(iterator.next(), "4");
			    }
			    catch (JusticiaBusinessException e)
				{		
		            LogUtil.printaException(e);
		            retorn = Integer.valueOf(e.getKey());			
				}      		
			}
		}
				
		llistaReq = this.requerimentsBO.obtenirRequerimentsCessamentDataFiCitacio();
		if (llistaReq.isEmpty())
		{
			LogUtil.info(this, "No hi ha cap requeriment amb la data de citació expirada i sense l'indicador de següent dia hàbil habilitat");
		}
		else
		{
			Iterator<Grptbrequeriments> iterator = llistaReq.iterator();
			while (iterator.hasNext()) 
			{
			    try
			    {
			    	this.temisBO.realitzarCessamentReq(iterator.next(), "5");
			    }
			    catch (JusticiaBusinessException e)
				{		
		            LogUtil.printaException(e);
		            retorn = Integer.valueOf(e.getKey());			
				}      		
			}
		}
		
		try {
			this.itineracionsBO.esborrarPeticionsItineracionsAntigues();			
		} catch (JusticiaBusinessException e)
		{		
            LogUtil.printaException(e);
            retorn = Integer.valueOf(e.getKey());			
		}
		
		return retorn;
	}
	
	/**
	 * Retries the TEMIS cessation of every requeriment recorded as pending, using the GRP and
	 * Temis ids stored on each pending row. Returns 1 if any retry fails with a business
	 * exception, otherwise 0, and other exceptions propagate.
	 */
	public int reintentarCessamentT2ViaProcesCron() throws Exception 	{
		int retorn = 0;
		
		List<GrptbreqsPendentsCessarT2> llistaReq = this.requerimentsBO.obtenirRequerimentsPendentsCessarT2();
		if (llistaReq.isEmpty())
		{
			LogUtil.info(this, "No hi ha cap requeriment cessat incorrectament a TEMIS");
		}
		else
		{			 
			Iterator<GrptbreqsPendentsCessarT2> iterator = llistaReq.iterator();
			while (iterator.hasNext()) 
			{
			    try
			    {
			    	GrptbreqsPendentsCessarT2 reqPendent = iterator.next();
			    	this.temisBO.realitzarCessamentRequerimentTEMIS(reqPendent.getIdRequeriment(), reqPendent.getIdRequerimentTemis());
			    }
			    catch (JusticiaBusinessException e)
				{
		            retorn = 1;
		            LogUtil.printaException(e);			           
				}       		
			}
		}
		
		return retorn;
	}
	
	/**
	 * The communication and response handlers that follow share this reply layout. The eight
	 * header fields are copied from the request into the reply, and the body carries a control
	 * code, an error id and a text. Success gives 1, '999' and 'Operació Correcte'. A business
	 * exception gives -1, with id and text read from the applicationResourcesWSMossos bundle under
	 * key + '.id' and key + '.desc'. Any other exception gives -500, id '-500' and no text.
	 */
	public GrpComunicacioDadesRequerimentRetornDocument comunicacioDadesRequeriment (GrpComunicacioDadesRequerimentDocument entrada) throws Exception {
		GrpComunicacioDadesRequerimentDocument.GrpComunicacioDadesRequeriment comunicacio = entrada.getGrpComunicacioDadesRequeriment();
		GrpComunicacioDadesRequerimentDocument.GrpComunicacioDadesRequeriment.CapcaleraMissatge capcelera = comunicacio.getCapcaleraMissatge();
		GrpComunicacioDadesRequerimentRetornDocument retorn = GrpComunicacioDadesRequerimentRetornDocument.Factory.newInstance();
		
		GrpComunicacioDadesRequerimentRetornDocument.GrpComunicacioDadesRequerimentRetorn respRetorn = retorn.addNewGrpComunicacioDadesRequerimentRetorn();
		GrpComunicacioDadesRequerimentRetornDocument.GrpComunicacioDadesRequerimentRetorn.CapcaleraMissatge retornCapcelera = respRetorn.addNewCapcaleraMissatge();
		GrpComunicacioDadesRequerimentRetornDocument.GrpComunicacioDadesRequerimentRetorn.CosMissatgeResposta retornCos = respRetorn.addNewCosMissatgeResposta();
		
		retornCapcelera.setIdMissatge(capcelera.getIdMissatge());
		retornCapcelera.setIdServei(capcelera.getIdServei());
		retornCapcelera.setVersioServei(capcelera.getVersioServei());
		retornCapcelera.setIdModul(capcelera.getIdModul());
		retornCapcelera.setIdSistemaExtern(capcelera.getIdSistemaExtern());
		retornCapcelera.setIndSentitConversio(capcelera.getIndSentitConversio());
		retornCapcelera.setIndUrgent(capcelera.getIndUrgent());
		retornCapcelera.setIndRequestResponse(capcelera.getIndRequestResponse());
				
		try	{
			this.srvComunicacioDadesRequerimentBO.realitzarComunicacioDadesRequeriment(entrada);
			
          	retornCos.setCodiControl(new BigInteger("1"));	
          	retornCos.setIdError("999");
          	retornCos.setDescError("Operació Correcte");
          	
          	return retorn;
          	
		} catch (JusticiaBusinessException e) {
            LogUtil.printaException(e);
            
          	Locale locale = new Locale("ca", "ES");
          	ResourceBundle resource = ResourceBundle.getBundle("i18n/applicationResourcesWSMossos", locale);
          	
            retornCos.setCodiControl(new BigInteger("-1"));
            retornCos.setIdError(resource.getString(e.getKey().concat(".id")));	
            retornCos.setDescError(resource.getString(e.getKey().concat(".desc")));
            
            return retorn;
            
		} catch (Exception e){
		    retornCos.setCodiControl(new BigInteger("-500"));
			retornCos.setIdError("-500");	
			LogUtil.printaException(e);
            
            return retorn;
            
		}
		
	}
	
	/**
	 * Same layout as comunicacioDadesRequeriment except in the business-error branch. There the id
	 * comes from the exception details' error code plus '.id', and the text is the detail property
	 * 'missatge' if present and is otherwise left unset.
	 */
	public GrpComunicacioResolucioRetornDocument comunicacioResolucio(GrpComunicacioResolucioDocument entrada) throws Exception {
		GrpComunicacioResolucioDocument.GrpComunicacioResolucio comunicacio = entrada.getGrpComunicacioResolucio();
		GrpComunicacioResolucioDocument.GrpComunicacioResolucio.CapcaleraMissatge capcelera = comunicacio.getCapcaleraMissatge();
		GrpComunicacioResolucioRetornDocument retorn = GrpComunicacioResolucioRetornDocument.Factory.newInstance();
		
		GrpComunicacioResolucioRetornDocument.GrpComunicacioResolucioRetorn respRetorn = retorn.addNewGrpComunicacioResolucioRetorn();
		GrpComunicacioResolucioRetornDocument.GrpComunicacioResolucioRetorn.CapcaleraMissatge retornCapcelera = respRetorn.addNewCapcaleraMissatge();
		GrpComunicacioResolucioRetornDocument.GrpComunicacioResolucioRetorn.CosMissatgeResposta retornCos = respRetorn.addNewCosMissatgeResposta();
		
		retornCapcelera.setIdMissatge(capcelera.getIdMissatge());
		retornCapcelera.setIdServei(capcelera.getIdServei());
		retornCapcelera.setVersioServei(capcelera.getVersioServei());
		retornCapcelera.setIdModul(capcelera.getIdModul());
		retornCapcelera.setIdSistemaExtern(capcelera.getIdSistemaExtern());
		retornCapcelera.setIndSentitConversio(capcelera.getIndSentitConversio());
		retornCapcelera.setIndUrgent(capcelera.getIndUrgent());
		retornCapcelera.setIndRequestResponse(capcelera.getIndRequestResponse());
				
		
		try	{
			this.srvComunicacioResolucioRequerimentBO.realitzarComunicacioResolucio(entrada);
			
          	retornCos.setCodiControl(new BigInteger("1"));	
          	retornCos.setIdError("999");
          	retornCos.setDescError("Operació Correcte");
          	
          	return retorn;
          	
		} catch (JusticiaBusinessException e) {
            LogUtil.printaException(e);
            
          	Locale locale = new Locale("ca", "ES");
          	ResourceBundle resource = ResourceBundle.getBundle("i18n/applicationResourcesWSMossos", locale);
          	
            retornCos.setCodiControl(new BigInteger("-1"));
            retornCos.setIdError(resource.getString(e.getExceptionDetails().getErrorCode().concat(".id")));
            if (e.getExceptionDetails().getProperties().get("missatge") != null) {
            	retornCos.setDescError(e.getExceptionDetails().getProperties().get("missatge").toString());
            }
            
            return retorn;
					
		} catch (Exception e){
			LogUtil.printaException(e);
		    
			retornCos.setCodiControl(new BigInteger("-500"));
			retornCos.setIdError("-500");
            
            return retorn;
            
		}
	}
	
	/**
	 * Same layout and error mapping as comunicacioDadesRequeriment, forwarding the request to
	 * srvComunicacioTraspasBO.
	 */
	public GrpComunicacioTraspasRetornDocument comunicacioTraspas(GrpComunicacioTraspasDocument entrada) throws Exception {
		GrpComunicacioTraspasDocument.GrpComunicacioTraspas comunicacio = entrada.getGrpComunicacioTraspas();
		GrpComunicacioTraspasDocument.GrpComunicacioTraspas.CapcaleraMissatge capcelera = comunicacio.getCapcaleraMissatge();
		GrpComunicacioTraspasRetornDocument retorn = GrpComunicacioTraspasRetornDocument.Factory.newInstance();
		
		GrpComunicacioTraspasRetornDocument.GrpComunicacioTraspasRetorn respRetorn = retorn.addNewGrpComunicacioTraspasRetorn();
		GrpComunicacioTraspasRetornDocument.GrpComunicacioTraspasRetorn.CapcaleraMissatge retornCapcelera = respRetorn.addNewCapcaleraMissatge();
		GrpComunicacioTraspasRetornDocument.GrpComunicacioTraspasRetorn.CosMissatgeResposta retornCos = respRetorn.addNewCosMissatgeResposta();
		
		retornCapcelera.setIdMissatge(capcelera.getIdMissatge());
		retornCapcelera.setIdServei(capcelera.getIdServei());
		retornCapcelera.setVersioServei(capcelera.getVersioServei());
		retornCapcelera.setIdModul(capcelera.getIdModul());
		retornCapcelera.setIdSistemaExtern(capcelera.getIdSistemaExtern());
		retornCapcelera.setIndSentitConversio(capcelera.getIndSentitConversio());
		retornCapcelera.setIndUrgent(capcelera.getIndUrgent());
		retornCapcelera.setIndRequestResponse(capcelera.getIndRequestResponse());
				
		
		try	{
			this.srvComunicacioTraspasBO.realitzarComunicacioTraspas(entrada);

          	retornCos.setCodiControl(new BigInteger("1"));	
          	retornCos.setIdError("999");
          	retornCos.setDescError("Operació Correcte");
          	
          	return retorn;
          	
		} catch (JusticiaBusinessException e) {
            LogUtil.printaException(e);
            
          	Locale locale = new Locale("ca", "ES");
          	ResourceBundle resource = ResourceBundle.getBundle("i18n/applicationResourcesWSMossos", locale);
          	
            retornCos.setCodiControl(new BigInteger("-1"));
            retornCos.setIdError(resource.getString(e.getKey().concat(".id")));	
            retornCos.setDescError(resource.getString(e.getKey().concat(".desc")));
            
            return retorn;
					
		} catch (Exception e){
            LogUtil.printaException(e);
		    
			retornCos.setCodiControl(new BigInteger("-500"));
			retornCos.setIdError("-500");
            
            return retorn;
            
		}
	}
	
	/**
	 * The document is fetched before the communications are updated, and it goes into the reply
	 * only after both succeed, so a failing update returns -1 or -500 without document bytes. In
	 * this reply the id and text sit in a nested Error element rather than directly in the body.
	 */
	public GrpConsultaDocumenteJCatRetornDocument consultaDocumenteJCat(GrpConsultaDocumenteJCatDocument entrada) throws Exception {
		GrpConsultaDocumenteJCatDocument.GrpConsultaDocumenteJCat consulta = entrada.getGrpConsultaDocumenteJCat();
		GrpConsultaDocumenteJCatDocument.GrpConsultaDocumenteJCat.CapcaleraMissatge capcelera = consulta.getCapcaleraMissatge();
		GrpConsultaDocumenteJCatRetornDocument retorn = GrpConsultaDocumenteJCatRetornDocument.Factory.newInstance();
		
		GrpConsultaDocumenteJCatRetornDocument.GrpConsultaDocumenteJCatRetorn respRetorn = retorn.addNewGrpConsultaDocumenteJCatRetorn();
		GrpConsultaDocumenteJCatRetornDocument.GrpConsultaDocumenteJCatRetorn.CapcaleraMissatge retornCapcelera = respRetorn.addNewCapcaleraMissatge();
		GrpConsultaDocumenteJCatRetornDocument.GrpConsultaDocumenteJCatRetorn.CosMissatgeResposta retornCos = respRetorn.addNewCosMissatgeResposta();
		
		retornCapcelera.setIdMissatge(capcelera.getIdMissatge());
		retornCapcelera.setIdServei(capcelera.getIdServei());
		retornCapcelera.setVersioServei(capcelera.getVersioServei());
		retornCapcelera.setIdModul(capcelera.getIdModul());
		retornCapcelera.setIdSistemaExtern(capcelera.getIdSistemaExtern());
		retornCapcelera.setIndSentitConversio(capcelera.getIndSentitConversio());
		retornCapcelera.setIndUrgent(capcelera.getIndUrgent());
		retornCapcelera.setIndRequestResponse(capcelera.getIndRequestResponse());
				
		
		try	{
			byte [] document = this.srvConsultaDocumenteJCatBO.consultarDocumenteJCat(entrada);
			this.srvConsultaDocumenteJCatBO.actualitzarComunicacionsSrvConsultaDocument(entrada);
			
			retornCos.setDocument(document);
         	retornCos.setCodiControl(new BigInteger("1"));
         	
         	GrpConsultaDocumenteJCatRetornDocument.GrpConsultaDocumenteJCatRetorn.CosMissatgeResposta.Error retornError = retornCos.addNewError();
         	retornError.setIdError("999");
         	retornError.setDescError("Operació Correcte");
         	
         	return retorn;
         	
		} catch (JusticiaBusinessException e) {
            LogUtil.printaException(e);
            
         
          	Locale locale = new Locale("ca", "ES");
          	ResourceBundle resource = ResourceBundle.getBundle("i18n/applicationResourcesWSMossos", locale);
          	
            retornCos.setCodiControl(new BigInteger("-1"));
          	
         	GrpConsultaDocumenteJCatRetornDocument.GrpConsultaDocumenteJCatRetorn.CosMissatgeResposta.Error retornError = retornCos.addNewError();
         	retornError.setIdError(resource.getString(e.getKey().concat(".id")));
         	retornError.setDescError(resource.getString(e.getKey().concat(".desc")));
          	
            return retorn;
            
		} catch (Exception e){
            LogUtil.printaException(e);
		    
            
            retornCos.setCodiControl(new BigInteger("-500"));
          	
         	GrpConsultaDocumenteJCatRetornDocument.GrpConsultaDocumenteJCatRetorn.CosMissatgeResposta.Error retornError = retornCos.addNewError();
         	retornError.setIdError("-500");
            
            return retorn;
		}
	}
	
	/**
	 * Builds one DadesDocument per document returned and then updates the communications. A null
	 * or empty list still adds an empty LlistaDocuments element. Because entries are added before
	 * the update, a failing update returns -1 or -500 alongside the entries already built.
	 */
	public GrpConsultaLlistaDocseJCatRetornDocument consultaLlistaDocseJCatDocument(GrpConsultaLlistaDocseJCatDocument entrada) throws Exception {
		GrpConsultaLlistaDocseJCatDocument.GrpConsultaLlistaDocseJCat consulta = entrada.getGrpConsultaLlistaDocseJCat();
		GrpConsultaLlistaDocseJCatDocument.GrpConsultaLlistaDocseJCat.CapcaleraMissatge capcelera = consulta.getCapcaleraMissatge();
		GrpConsultaLlistaDocseJCatRetornDocument retorn = GrpConsultaLlistaDocseJCatRetornDocument.Factory.newInstance();
		
		GrpConsultaLlistaDocseJCatRetornDocument.GrpConsultaLlistaDocseJCatRetorn respRetorn = retorn.addNewGrpConsultaLlistaDocseJCatRetorn();
		GrpConsultaLlistaDocseJCatRetornDocument.GrpConsultaLlistaDocseJCatRetorn.CapcaleraMissatge retornCapcelera = respRetorn.addNewCapcaleraMissatge();
		GrpConsultaLlistaDocseJCatRetornDocument.GrpConsultaLlistaDocseJCatRetorn.CosMissatgeResposta retornCos = respRetorn.addNewCosMissatgeResposta();
		
		retornCapcelera.setIdMissatge(capcelera.getIdMissatge());
		retornCapcelera.setIdServei(capcelera.getIdServei());
		retornCapcelera.setVersioServei(capcelera.getVersioServei());
		retornCapcelera.setIdModul(capcelera.getIdModul());
		retornCapcelera.setIdSistemaExtern(capcelera.getIdSistemaExtern());
		retornCapcelera.setIndSentitConversio(capcelera.getIndSentitConversio());
		retornCapcelera.setIndUrgent(capcelera.getIndUrgent());
		retornCapcelera.setIndRequestResponse(capcelera.getIndRequestResponse());
				
		
		try	{
			List<GrptbdocumentsTramits> documents = this.srvConsultaLlistaDocseJCatBO.consultarLlistaDocseJCatDocument(entrada);
			
         	GrpConsultaLlistaDocseJCatRetornDocument.GrpConsultaLlistaDocseJCatRetorn.CosMissatgeResposta.LlistaDocuments llistaRetorn = retornCos.addNewLlistaDocuments();
         	if (documents != null && !documents.isEmpty()) {
         		Iterator<GrptbdocumentsTramits> it = documents.iterator();
         		while (it.hasNext()) {
         			GrptbdocumentsTramits document = it.next();
		         	GrpConsultaLlistaDocseJCatRetornDocument.GrpConsultaLlistaDocseJCatRetorn.CosMissatgeResposta.LlistaDocuments.DadesDocument dadesDoc = llistaRetorn.addNewDadesDocument();
		         	// The path is set only when the document has a PDF identifier, and the MIME
		         	// type is always 'application/pdf'. The date is the modification date, set
		         	// through Calendar.getInstance() in the default time zone. A null modification
		         	// date makes setTime throw, which ends in the -500 branch.
		         	if (document.getIdDocumentumPdf() != null) {
		         		dadesDoc.setPathDocument(document.getIdDocumentumPdf());
		         	}
		         	dadesDoc.setDescripcioDocument(document.getDescDocument());
		         	dadesDoc.setMimeDocument("application/pdf");
		         	
		        	Calendar dataDoc = Calendar.getInstance();
		         	dataDoc.setTime(document.getDataMdf());
		         	dadesDoc.setDataDoc(dataDoc);
         		}
         	}
         	
			this.srvConsultaLlistaDocseJCatBO.actualitzarComunicacionsSrvConsultaLlistaDocs(entrada);
			
         	retornCos.setCodiControl(new BigInteger("1"));
         	
         	GrpConsultaLlistaDocseJCatRetornDocument.GrpConsultaLlistaDocseJCatRetorn.CosMissatgeResposta.Error retornError = retornCos.addNewError();
         	retornError.setIdError("999");
         	retornError.setDescError("Operació Correcte");

         	return retorn;
         	
		} catch (JusticiaBusinessException e) {
                   LogUtil.printaException(e);
            
         
          	Locale locale = new Locale("ca", "ES");
          	ResourceBundle resource = ResourceBundle.getBundle("i18n/applicationResourcesWSMossos", locale);
          	
            retornCos.setCodiControl(new BigInteger("-1"));
          	
         	GrpConsultaLlistaDocseJCatRetornDocument.GrpConsultaLlistaDocseJCatRetorn.CosMissatgeResposta.Error retornError = retornCos.addNewError();
         	retornError.setIdError(resource.getString(e.getKey().concat(".id")));
         	retornError.setDescError(resource.getString(e.getKey().concat(".desc")));
          	
            return retorn;
            
		} catch (Exception e){
                 LogUtil.printaException(e);
		    
            retornCos.setCodiControl(new BigInteger("-500"));
          	
         	GrpConsultaLlistaDocseJCatRetornDocument.GrpConsultaLlistaDocseJCatRetorn.CosMissatgeResposta.Error retornError = retornCos.addNewError();
         	retornError.setIdError("-500");
            
            return retorn;
		}
	}
	
	/**
	 * Same handling as comunicacioResolucio: a business error takes its id from the exception's
	 * error code and its text from the optional 'missatge' property.
	 */
	public GrpRespostaRequerimentRetornDocument respostaRequeriment(GrpRespostaRequerimentDocument entrada) throws Exception {
		GrpRespostaRequerimentDocument.GrpRespostaRequeriment resposta = entrada.getGrpRespostaRequeriment();
		GrpRespostaRequerimentDocument.GrpRespostaRequeriment.CapcaleraMissatge capcelera = resposta.getCapcaleraMissatge();
		GrpRespostaRequerimentRetornDocument retorn = GrpRespostaRequerimentRetornDocument.Factory.newInstance();
		
		GrpRespostaRequerimentRetornDocument.GrpRespostaRequerimentRetorn respRetorn = retorn.addNewGrpRespostaRequerimentRetorn();
		GrpRespostaRequerimentRetornDocument.GrpRespostaRequerimentRetorn.CapcaleraMissatge retornCapcelera = respRetorn.addNewCapcaleraMissatge();
		GrpRespostaRequerimentRetornDocument.GrpRespostaRequerimentRetorn.CosMissatgeResposta retornCos = respRetorn.addNewCosMissatgeResposta();
		
		retornCapcelera.setIdMissatge(capcelera.getIdMissatge());
		retornCapcelera.setIdServei(capcelera.getIdServei());
		retornCapcelera.setVersioServei(capcelera.getVersioServei());
		retornCapcelera.setIdModul(capcelera.getIdModul());
		retornCapcelera.setIdSistemaExtern(capcelera.getIdSistemaExtern());
		retornCapcelera.setIndSentitConversio(capcelera.getIndSentitConversio());
		retornCapcelera.setIndUrgent(capcelera.getIndUrgent());
		retornCapcelera.setIndRequestResponse(capcelera.getIndRequestResponse());
				
		try	{
			this.srvRespostaRequerimentBO.realitzarRespostaRequeriment(entrada);
			
			retornCos.setCodiControl(new BigInteger("1"));
         	retornCos.setIdError("999");
         	retornCos.setDescError("Operació Correcte");
         	            
         	return retorn;
         	            
		} catch (JusticiaBusinessException e) {
                    LogUtil.printaException(e);
            
          	Locale locale = new Locale("ca", "ES");
          	ResourceBundle resource = ResourceBundle.getBundle("i18n/applicationResourcesWSMossos", locale);
          	
            retornCos.setCodiControl(new BigInteger("-1"));
            retornCos.setIdError(resource.getString(e.getExceptionDetails().getErrorCode().concat(".id")));
            if (e.getExceptionDetails().getProperties().get("missatge") != null) {
            	retornCos.setDescError(e.getExceptionDetails().getProperties().get("missatge").toString());
            }
            
            return retorn;
            
		} catch (Exception e){
                    LogUtil.printaException(e);
		    
			retornCos.setCodiControl(new BigInteger("-500"));
			retornCos.setIdError("-500");
            
            return retorn;
            
		}
	}


	/**
	 * Builds a decimal status from four checks. The units digit reports erroneous states: 1 for
	 * both tramits and communications, 2 for tramits only, 3 for communications only, 0 for
	 * neither. Then 10 is added for signed requeriments pending to send, 100 for requeriments with
	 * no Temis match and 1000 for itinerated ones with no match. Example: communications in error
	 * plus unmatched itinerated requeriments give 3 + 1000 = 1003. A check that throws returns -1
	 * to -4 at once, dropping earlier digits and skipping later checks.
	 */
	public int procesAutomaticValidacio() throws Exception {
		int retorn = 0;
		
		try	{
			boolean req = this.requerimentsBO.existeixTramitsEstatErroni();
			boolean com = this.comunicacionsBO.existeixComunicacionsEstatErroni();
			if (req && com) {
				retorn = 1;
			} else if (req && !com) {
				retorn = 2;
			} else if (!req && com) {
				retorn = 3;
			}
		} catch (Exception e) {
	        LogUtil.printaException(e);
			return -1;
		}
		
		try	{
			boolean reqPendents = this.requerimentsBO.existeixReqSignatsPendentsEnviar();
			if (reqPendents) {
				retorn = retorn + 10;
			}
		} catch (Exception e) {
	        LogUtil.printaException(e);
			return -2;
		}
			
		try	{
			boolean reqPendents = this.requerimentsBO.existeixRequerimentsSenseCorrespondenciaTemis();
			if (reqPendents) {
				retorn = retorn + 100;
			}
		} catch (Exception e) {
	        LogUtil.printaException(e);
			return -3;
		}
		
		try	{
			boolean reqPendents = this.requerimentsBO.existeixRequerimentsItineratsSenseCorrespondenciaTemis();
			if (reqPendents) {
				retorn = retorn + 1000;
			}
		} catch (Exception e) {
	        LogUtil.printaException(e);
			return -4;
		} 
		
		return retorn;
	}
	
	/**
	 * Resends every communication recorded with errors, as user 'usuariGrp'. For tramit type 'CE'
	 * (ignoring case, with null skipped) the requeriment is first ceased in TEMIS, as in
	 * enviarRequeriment. An empty returned string means the resend worked. A non-empty one, or any
	 * exception, marks the run as failed, but the loop continues. Returns 0 when every resend
	 * worked or there was none, and 5 otherwise.
	 */
	public int realitzarReenviamentComunicacionsAmbErrorsViaProcesCronificat() throws Exception 	{
		int numEnviaments = 0;
		boolean totsEnviamentsOK = true;		
	 		
 		List<Grptbcomunicacions> llistaCom = this.comunicacionsBO.obtenirComunicacionsAmbErrorsCom();
 		if (llistaCom.isEmpty())
		{
			LogUtil.info(this, "No hi ha cap comunicació errònia a reenviar.");
		}
		else
		{
			numEnviaments = llistaCom.size();
			// The ids are declared outside the loop so the catch can log them. If the exception
			// hits while an item is being read, the log shows the previous item's ids, or zeros
			// for the first item.
			long idRequeriment = 0;
			long idTramitReq = 0;
			String tipusTramit = null;
			long idComunicacio = 0;
			String codiUsuari = "usuariGrp";
						
			for (Iterator<Grptbcomunicacions> iterator = llistaCom.iterator(); iterator.hasNext();)
			{
				try
				{
					Grptbcomunicacions grptbcomunicacions = iterator.next();
					idRequeriment = grptbcomunicacions.getGrptbrequeriments().getIdRequeriment();
					idTramitReq = grptbcomunicacions.getGrptbtramitsRequeriments().getIdTramitReq();
					tipusTramit = grptbcomunicacions.getGrptbtipusTramitsReq().getCodiTipusTramitReq();
					idComunicacio = grptbcomunicacions.getIdComunicacio();
					
					LogUtil.debug(this, "Reenviant el Requeriment " + idRequeriment + " pel tràmit " + idTramitReq + " amb comunicació errònia " + idComunicacio);
					if (tipusTramit != null && tipusTramit.equalsIgnoreCase("CE")) {
						this.temisBO.realitzarCessamentRequerimentTEMIS(idRequeriment, this.requerimentsBO.obtenirRequeriment(idRequeriment).getIdRequerimentTemis());
					}
					String error = this.enviamentRequerimentBO.realitzarReenviamentRequerimentAmbErrorsCom(idRequeriment, idTramitReq, tipusTramit, idComunicacio, codiUsuari);
					if (!error.equalsIgnoreCase(""))
					{
						LogUtil.error(this, "Error en l'enviament del requeriment: ".concat(error));
						totsEnviamentsOK = false;
					}
					else
						numEnviaments++;				
				}
				catch (Exception e)
				{
					LogUtil.error(this, "Error reenviant el Requeriment " + idRequeriment + " pel tràmit " + idTramitReq + " amb comunicació errònia " + idComunicacio);
					LogUtil.printaException(e);
					totsEnviamentsOK = false;
				}
			}	
		}
		
 		if (totsEnviamentsOK)
 			return 0;
 		else
 		{
 			LogUtil.info(this, "Alguna comunicació errònia no ha pogut ser reenviada.");
 			return 5;
 		}
	}
	
	/**
	 * Forwards to comunicacionsBO. Any exception becomes a reply with code -500 and a fixed text,
	 * so the caller receives a document instead of the exception.
	 */
	public GrpRespostaCEEMossosRetornDocument respostaCEEMossos(GrpRespostaCEEMossosDocument respostaDoc, String traError) throws Exception 	{
		
		try
		{
	 		return this.comunicacionsBO.realitzarRespostaCEEMossos(respostaDoc, traError);
		}
		catch (Exception e)
		{
			GrpRespostaCEEMossosRetornDocument retorn = GrpRespostaCEEMossosRetornDocument.Factory.newInstance();
			GrpRespostaCEEMossosRetornDocument.GrpRespostaCEEMossosRetorn respostaRetorn = retorn.addNewGrpRespostaCEEMossosRetorn();
			
	        respostaRetorn.setCodiControl(new BigInteger("-500"));
	        respostaRetorn.setDescError("Error en el processament del missatge");

	        LogUtil.printaException(e);
	        
	        return retorn;
		}
	}
	
	/**
	 * Same fallback as respostaCEEMossos, applied to the CEE response.
	 */
	public GrpRespostaCEERetornDocument respostaCEE(GrpRespostaCEEDocument respostaDoc, String traError) throws Exception 	{
		try
		{
	 		return this.comunicacionsBO.realitzarRespostaCEE(respostaDoc, traError);
		}
		catch (Exception e)
		{
			GrpRespostaCEERetornDocument retorn = GrpRespostaCEERetornDocument.Factory.newInstance();
			GrpRespostaCEERetornDocument.GrpRespostaCEERetorn respostaRetorn = retorn.addNewGrpRespostaCEERetorn();
			
	        respostaRetorn.setCodiControl(new BigInteger("-500"));
	        respostaRetorn.setDescError("Error en el processament del missatge");

	        LogUtil.printaException(e);
	        return retorn;
		}
	}
	
	/**
	 * First sends pending tramits, urgent ones before the rest, then resends communications with
	 * errors as realitzarReenviamentComunicacionsAmbErrorsViaProcesCronificat does. A non-zero
	 * code from the pending query is returned at once and skips both phases. Returns 0 when every
	 * send and resend worked, and 5 otherwise.
	 */
	public int realitzarEnviamentViaProcesCronificat() throws Exception 	{
		int numEnviaments = 0;
		boolean totsEnviamentsOK = true;		
	 		
 		// The query returns its status under 'codiRetorn', along with iterators over urgent and
 		// non-urgent tramits and the two send limits. All of them are read by key and cast.
 		Map<String, Object> retorn = this.requerimentsBO.consultaRequerimentsEnviarComunicacions();
 		int codiRetorn = (Integer)retorn.get("codiRetorn");
 		if (codiRetorn != 0)
 		{
			return codiRetorn;
 		}
 		else 
 		{

 			@SuppressWarnings("unchecked")
			Iterator<GrpvwtramitsPendentsEnviar> itUrgents = (Iterator<GrpvwtramitsPendentsEnviar>)retorn.get("itUrgents");
 			@SuppressWarnings("unchecked")
			Iterator<GrpvwtramitsPendentsEnviar> itNoUrgents = (Iterator<GrpvwtramitsPendentsEnviar>)retorn.get("itNoUrgents");
 			// Both limits count successful sends only, and they share one counter. Urgent items
 			// are sent while the counter is below maximGlobal, non-urgent ones while it is below
 			// maximMossos. Example: with maximGlobal 50 and maximMossos 30, 20 urgent successes
 			// leave room for 10 non-urgent sends, and 35 leave none. Failed sends are not counted,
 			// so more items than a limit may be tried.
 			int maximMossos = (Integer)retorn.get("maximMossos");
 			int maximGlobal = (Integer)retorn.get("maximGlobal");
 			
 			GrpvwtramitsPendentsEnviar vw_tpe;
 			while (itUrgents.hasNext() && numEnviaments<maximGlobal)
 			{
 				try 
 				{
 					vw_tpe = itUrgents.next();
 					// Only urgent items of type 'CE' are ceased in TEMIS before sending; the
 					// non-urgent loop sends directly. For these automatic sends the communication
 					// id -1 and the user 'usuariGrp' are fixed.
 					if (vw_tpe.getCodiTipusTramitReq().equalsIgnoreCase("CE")) {
 						this.temisBO.realitzarCessamentRequerimentTEMIS(vw_tpe.getIdRequeriment(), this.requerimentsBO.obtenirRequeriment(vw_tpe.getIdRequeriment()).getIdRequerimentTemis());
 					}
					String error = this.enviamentRequerimentBO.realitzarEnviamentRequeriment(vw_tpe.getIdRequeriment(), vw_tpe.getIdTramitReq(), vw_tpe.getCodiTipusTramitReq(), -1, "usuariGrp");
					if (!error.equalsIgnoreCase(""))
					{
						LogUtil.error(this, "Error en l'enviament del requeriment: ".concat(error));
						totsEnviamentsOK = false;
					}
					else
						numEnviaments++;				
				}
 				catch (Exception e)
 				{
	 				LogUtil.printaException(e);
 					totsEnviamentsOK = false;
 				}
 			}
 			while (itNoUrgents.hasNext() && numEnviaments<maximMossos)
 			{
 				try 
 				{
 					vw_tpe = itNoUrgents.next();
					String error = this.enviamentRequerimentBO.realitzarEnviamentRequeriment(vw_tpe.getIdRequeriment(), vw_tpe.getIdTramitReq(), vw_tpe.getCodiTipusTramitReq(), -1, "usuariGrp");
					if (!error.equalsIgnoreCase(""))
					{
						LogUtil.error(this, "Error en l'enviament del requeriment: ".concat(error));
						totsEnviamentsOK = false;
					}
					else
						numEnviaments++;				
				}
 				catch (Exception e)
 				{
	 				LogUtil.printaException(e);
 					totsEnviamentsOK = false;
 				}
 			}
 		}
 		
 		
 		// The resend phase shares the OK flag with the send phase, so a failure in either one
 		// makes the method return 5.
 		List<Grptbcomunicacions> llistaCom = this.comunicacionsBO.obtenirComunicacionsAmbErrorsCom();
 		if (llistaCom.isEmpty())
		{
			LogUtil.info(this, "No hi ha cap comunicació errònia a reenviar.");
		}
		else
		{
			numEnviaments = llistaCom.size();
			long idRequeriment = 0;
			long idTramitReq = 0;
			String tipusTramit = null;
			long idComunicacio = 0;
			String codiUsuari = "usuariGrp";
						
			for (Iterator<Grptbcomunicacions> iterator = llistaCom.iterator(); iterator.hasNext();)
			{
				try
				{
					Grptbcomunicacions grptbcomunicacions = iterator.next();
					idRequeriment = grptbcomunicacions.getGrptbrequeriments().getIdRequeriment();
					idTramitReq = grptbcomunicacions.getGrptbtramitsRequeriments().getIdTramitReq();
					tipusTramit = grptbcomunicacions.getGrptbtipusTramitsReq().getCodiTipusTramitReq();
					idComunicacio = grptbcomunicacions.getIdComunicacio();
					
					LogUtil.debug(this, "Reenviant el Requeriment " + idRequeriment + " pel tràmit " + idTramitReq + " amb comunicació errònia " + idComunicacio);
					if (tipusTramit != null && tipusTramit.equalsIgnoreCase("CE")) {
				 			this.temisBO.realitzarCessamentRequerimentTEMIS(idRequeriment, this.requerimentsBO.obtenirRequeriment(idRequeriment).getIdRequerimentTemis());
				 	}
					String error = this.enviamentRequerimentBO.realitzarReenviamentRequerimentAmbErrorsCom(idRequeriment, idTramitReq, tipusTramit, idComunicacio, codiUsuari);
					if (!error.equalsIgnoreCase(""))
					{
						LogUtil.error(this, "Error en l'enviament del requeriment: ".concat(error));
						totsEnviamentsOK = false;
					}
					else
						numEnviaments++;				
				}
				catch (Exception e)
				{
					LogUtil.error(this, "Error reenviant el Requeriment " + idRequeriment + " pel tràmit " + idTramitReq + " amb comunicació errònia " + idComunicacio);
					LogUtil.printaException(e);
					totsEnviamentsOK = false;
				}
			}	
		}
 		if (totsEnviamentsOK)
 			return 0;
 		else
 		{
 			return 5;
 		}
	}
	
	/**
	 * Tramitador web-service handler, and the six handlers that follow use the same scheme. On
	 * success the BO's reply is returned as is. A business exception gives control code -1 and an
	 * Error built from the detail property 'missatge', split at its first '-': '12-Dades
	 * incorrectes' gives code 12 and text 'Dades incorrectes'. With no dash the code is -500 and
	 * the whole text is kept. When the property is absent or empty, only the text is set, to the
	 * exception's error code. Any other exception gives -500 codes, a fixed text and requeriment
	 * id 0.
	 */
	public GrpAltaRequerimentTraRetornDocument altaRequerimentTra(GrpAltaRequerimentTraDocument reqTra) throws Exception {
        
		LogUtil.info(this, "Iniciant servei altaReqTra");
		
		try
		{	
			return integracioTraBO.altaRequerimentTra(reqTra);
		}
		catch (JusticiaBusinessException e)
		{
			GrpAltaRequerimentTraRetornDocument retorn = GrpAltaRequerimentTraRetornDocument.Factory.newInstance();
			GrpAltaRequerimentTraRetornDocument.GrpAltaRequerimentTraRetorn retornDoc = retorn.addNewGrpAltaRequerimentTraRetorn();
			String key = (String)e.getExceptionDetails().getProperties().get("missatge");
			GrpAltaRequerimentTraRetornDocument.GrpAltaRequerimentTraRetorn.Error retError = retornDoc.addNewError();
			retornDoc.setCodiControl(new BigInteger("-1"));

			if (key != null && !key.equalsIgnoreCase("")) {
				int index = key.indexOf('-');
				if (index != -1) {
					retError.setCodiError(new BigInteger(key.substring(0, index)));
					retError.setDescError(key.substring(index+1));
				} else {
					retError.setCodiError(new BigInteger("-500"));
					retError.setDescError(key);
				}
			} else {
				retError.setDescError(e.getExceptionDetails().getErrorCode());
			}
			
			LogUtil.info(this, "Error controlat en el servei d'alta de tramitador.");
			LogUtil.info(this, key);
	        return retorn;
		}
		catch (Exception e)
		{
			GrpAltaRequerimentTraRetornDocument retorn = GrpAltaRequerimentTraRetornDocument.Factory.newInstance();
			GrpAltaRequerimentTraRetornDocument.GrpAltaRequerimentTraRetorn retornDoc = retorn.addNewGrpAltaRequerimentTraRetorn();
			GrpAltaRequerimentTraRetornDocument.GrpAltaRequerimentTraRetorn.Error retError = retornDoc.addNewError();	
			
	        retornDoc.setIdRequeriment(BigInteger.ZERO);
	        retornDoc.setCodiControl(new BigInteger("-500"));
	    	retError.setCodiError(new BigInteger("-500"));
	        retError.setDescError("Error no controlat");

			LogUtil.info(this, "Error NO controlat en el servei d'alta de tramitador.");
	        LogUtil.printaException(e);
	        return retorn;
		}		
	}
	
	/**
	 * Same scheme as altaRequerimentTra, except that the unexpected-error reply leaves the
	 * requeriment id unset.
	 */
	public GrpValidacioRequerimentTraRetornDocument realitzarValidacioRequerimentTra(GrpValidacioRequerimentTraDocument reqTra) throws Exception {
        
		LogUtil.info(this, "Iniciant servei validacioReqTra");
		
		try
		{
			return integracioTraBO.realitzarValidacioRequerimentTra(reqTra);
		}
		catch (JusticiaBusinessException e)
		{
			GrpValidacioRequerimentTraRetornDocument retorn = GrpValidacioRequerimentTraRetornDocument.Factory.newInstance();
			GrpValidacioRequerimentTraRetornDocument.GrpValidacioRequerimentTraRetorn retornDoc = retorn.addNewGrpValidacioRequerimentTraRetorn();
			String key = (String)e.getExceptionDetails().getProperties().get("missatge");
			GrpValidacioRequerimentTraRetornDocument.GrpValidacioRequerimentTraRetorn.Error retError = retornDoc.addNewError();
			
			retornDoc.setCodiControl(new BigInteger("-1"));
			
			if (key != null && !key.equalsIgnoreCase("")) {
				int index = key.indexOf('-');
				if (index != -1) {
					retError.setCodiError(new BigInteger(key.substring(0, index)));
					retError.setDescError(key.substring(index+1));
				} else {
					retError.setCodiError(new BigInteger("-500"));
					retError.setDescError(key);
				}
			} else {
				retError.setDescError(e.getExceptionDetails().getErrorCode());
			}
			
			LogUtil.info(this, "Error controlat en el servei de validació de tramitador.");
			LogUtil.info(this, key);
	        return retorn;
		}
		catch (Exception e)
		{
			GrpValidacioRequerimentTraRetornDocument retorn = GrpValidacioRequerimentTraRetornDocument.Factory.newInstance();
			GrpValidacioRequerimentTraRetornDocument.GrpValidacioRequerimentTraRetorn retornDoc = retorn.addNewGrpValidacioRequerimentTraRetorn();
			GrpValidacioRequerimentTraRetornDocument.GrpValidacioRequerimentTraRetorn.Error retError = retornDoc.addNewError();	
			
	        retornDoc.setCodiControl(new BigInteger("-500"));
	    	retError.setCodiError(new BigInteger("-500"));
	        retError.setDescError("Error no controlat");

			LogUtil.info(this, "Error NO controlat en el servei de validació de tramitador.");
	        LogUtil.printaException(e);
	        return retorn;
		}		
	}
	
	/**
	 * Same scheme as altaRequerimentTra, forwarding to integracioTraBO.modificacioRequerimentTra.
	 */
	public GrpModificacioRequerimentTraRetornDocument modificacioRequerimentTra(GrpModificacioRequerimentTraDocument reqTra) throws Exception {
        
		LogUtil.info(this, "Iniciant servei modificacioReqTra");
		
		try
		{
			return integracioTraBO.modificacioRequerimentTra(reqTra);
		}
		catch (JusticiaBusinessException e)
		{
			GrpModificacioRequerimentTraRetornDocument retorn = GrpModificacioRequerimentTraRetornDocument.Factory.newInstance();
			GrpModificacioRequerimentTraRetornDocument.GrpModificacioRequerimentTraRetorn retornDoc = retorn.addNewGrpModificacioRequerimentTraRetorn();
			String key = (String)e.getExceptionDetails().getProperties().get("missatge");
			GrpModificacioRequerimentTraRetornDocument.GrpModificacioRequerimentTraRetorn.Error retError = retornDoc.addNewError();
			retornDoc.setCodiControl(new BigInteger("-1"));
			if (key != null && !key.equalsIgnoreCase("")) {
				int index = key.indexOf('-');
				if (index != -1) {
					retError.setCodiError(new BigInteger(key.substring(0, index)));
					retError.setDescError(key.substring(index+1));
				} else {
					retError.setCodiError(new BigInteger("-500"));
					retError.setDescError(key);
				}
			} else {
				retError.setDescError(e.getExceptionDetails().getErrorCode());
			}
			
			LogUtil.info(this, "Error controlat en el servei de modificació de tramitador.");
			LogUtil.info(this, key);
	        return retorn;
		}
		catch (Exception e)
		{
			GrpModificacioRequerimentTraRetornDocument retorn = GrpModificacioRequerimentTraRetornDocument.Factory.newInstance();
			GrpModificacioRequerimentTraRetornDocument.GrpModificacioRequerimentTraRetorn retornDoc = retorn.addNewGrpModificacioRequerimentTraRetorn();
			GrpModificacioRequerimentTraRetornDocument.GrpModificacioRequerimentTraRetorn.Error retError = retornDoc.addNewError();	
			
	        retornDoc.setIdRequeriment(BigInteger.ZERO);
	        retornDoc.setCodiControl(new BigInteger("-500"));
	    	retError.setCodiError(new BigInteger("-500"));
	        retError.setDescError("Error no controlat");

			LogUtil.info(this, "Error NO controlat en el servei de modificació de tramitador.");
	        LogUtil.printaException(e);
	        return retorn;
		}		
	}
	
	/**
	 * Same scheme as altaRequerimentTra. In the business-error branch this handler and the three
	 * below print the exception trace, where the earlier handlers log the raw 'missatge' value.
	 */
	public GrpRecordatoriRequerimentTraRetornDocument realitzarRecordatoriRequerimentTra(GrpRecordatoriRequerimentTraDocument reqTra) throws Exception {
        
		LogUtil.info(this, "Iniciant servei recordatoriReqTra");
		
		try
		{
			return this.integracioTraBO.realitzarRecordatoriRequerimentTra(reqTra);
		}
		catch (JusticiaBusinessException e)
		{
			GrpRecordatoriRequerimentTraRetornDocument retorn = GrpRecordatoriRequerimentTraRetornDocument.Factory.newInstance();
			GrpRecordatoriRequerimentTraRetornDocument.GrpRecordatoriRequerimentTraRetorn retornDoc = retorn.addNewGrpRecordatoriRequerimentTraRetorn();
			String key = (String)e.getExceptionDetails().getProperties().get("missatge");
			GrpRecordatoriRequerimentTraRetornDocument.GrpRecordatoriRequerimentTraRetorn.Error retError = retornDoc.addNewError();
			retornDoc.setCodiControl(new BigInteger("-1"));
			if (key != null && !key.equalsIgnoreCase("")) {
				int index = key.indexOf('-');
				if (index != -1) {
					retError.setCodiError(new BigInteger(key.substring(0, index)));
					retError.setDescError(key.substring(index+1));
				} else {
					retError.setCodiError(new BigInteger("-500"));
					retError.setDescError(key);
				}
			} else {
				retError.setDescError(e.getExceptionDetails().getErrorCode());
			}
			
			LogUtil.info(this, "Error controlat en el servei de recordatori de tramitador.");
	        LogUtil.printaException(e);
	        return retorn;
		}
		catch (Exception e)
		{
			GrpRecordatoriRequerimentTraRetornDocument retorn = GrpRecordatoriRequerimentTraRetornDocument.Factory.newInstance();
			GrpRecordatoriRequerimentTraRetornDocument.GrpRecordatoriRequerimentTraRetorn retornDoc = retorn.addNewGrpRecordatoriRequerimentTraRetorn();
			GrpRecordatoriRequerimentTraRetornDocument.GrpRecordatoriRequerimentTraRetorn.Error retError = retornDoc.addNewError();	
			
	        retornDoc.setIdRequeriment(BigInteger.ZERO);
	        retornDoc.setCodiControl(new BigInteger("-500"));
	    	retError.setCodiError(new BigInteger("-500"));
	        retError.setDescError("Error no controlat");

			LogUtil.info(this, "Error NO controlat en el servei de recordatori de tramitador.");
	        LogUtil.printaException(e);
	        return retorn;
		}		
	}
	
	/**
	 * Same scheme as realitzarRecordatoriRequerimentTra, forwarding the query to integracioTraBO.
	 */
	public GrpConsultaRequerimentTraRetornDocument consultaRequerimentTra(GrpConsultaRequerimentTraDocument reqTra) throws Exception {
        
		LogUtil.info(this, "Iniciant servei consultaReqTra");
		
		try
		{
			return this.integracioTraBO.consultaRequerimentTra(reqTra);
		}
		catch (JusticiaBusinessException e)
		{
			GrpConsultaRequerimentTraRetornDocument retorn = GrpConsultaRequerimentTraRetornDocument.Factory.newInstance();
			GrpConsultaRequerimentTraRetornDocument.GrpConsultaRequerimentTraRetorn retornDoc = retorn.addNewGrpConsultaRequerimentTraRetorn();
			String key = (String)e.getExceptionDetails().getProperties().get("missatge");
			GrpConsultaRequerimentTraRetornDocument.GrpConsultaRequerimentTraRetorn.Error retError = retornDoc.addNewError();
			retornDoc.setCodiControl(new BigInteger("-1"));
			if (key != null && !key.equalsIgnoreCase("")) {
				int index = key.indexOf('-');
				if (index != -1) {
					retError.setCodiError(new BigInteger(key.substring(0, index)));
					retError.setDescError(key.substring(index+1));
				} else {
					retError.setCodiError(new BigInteger("-500"));
					retError.setDescError(key);
				}
			} else {
				retError.setDescError(e.getExceptionDetails().getErrorCode());
			}
			
			LogUtil.info(this, "Error controlat en el servei de consulta de tramitador.");
	        LogUtil.printaException(e);
	        return retorn;
		}
		catch (Exception e)
		{
			GrpConsultaRequerimentTraRetornDocument retorn = GrpConsultaRequerimentTraRetornDocument.Factory.newInstance();
			GrpConsultaRequerimentTraRetornDocument.GrpConsultaRequerimentTraRetorn retornDoc = retorn.addNewGrpConsultaRequerimentTraRetorn();
			GrpConsultaRequerimentTraRetornDocument.GrpConsultaRequerimentTraRetorn.Error retError = retornDoc.addNewError();	
			
	        retornDoc.setIdRequeriment(BigInteger.ZERO);
	        retornDoc.setCodiControl(new BigInteger("-500"));
	    	retError.setCodiError(new BigInteger("-500"));
	        retError.setDescError("Error no controlat");

			LogUtil.info(this, "Error NO controlat en el servei de consulta de tramitador.");
	        LogUtil.printaException(e);
	        return retorn;
		}		
	}
	
	/**
	 * Same scheme as realitzarRecordatoriRequerimentTra, forwarding the cessation to
	 * integracioTraBO.
	 */
	public GrpCessamentRequerimentTraRetornDocument realitzarCessamentRequerimentTra(GrpCessamentRequerimentTraDocument reqTra) throws Exception {
        
		LogUtil.info(this, "Iniciant servei cessamentReqTra");
		
		try
		{
			return this.integracioTraBO.realitzarCessamentRequerimentTra(reqTra);
		}
		catch (JusticiaBusinessException e)
		{
			GrpCessamentRequerimentTraRetornDocument retorn = GrpCessamentRequerimentTraRetornDocument.Factory.newInstance();
			GrpCessamentRequerimentTraRetornDocument.GrpCessamentRequerimentTraRetorn retornDoc = retorn.addNewGrpCessamentRequerimentTraRetorn();
			String key = (String)e.getExceptionDetails().getProperties().get("missatge");
			GrpCessamentRequerimentTraRetornDocument.GrpCessamentRequerimentTraRetorn.Error retError = retornDoc.addNewError();
			retornDoc.setCodiControl(new BigInteger("-1"));
			if (key != null && !key.equalsIgnoreCase("")) {
				int index = key.indexOf('-');
				if (index != -1) {
					retError.setCodiError(new BigInteger(key.substring(0, index)));
					retError.setDescError(key.substring(index+1));
				} else {
					retError.setCodiError(new BigInteger("-500"));
					retError.setDescError(key);
				}
			} else {
				retError.setDescError(e.getExceptionDetails().getErrorCode());
			}
			
			LogUtil.info(this, "Error controlat en el servei de cessament de tramitador.");
	        LogUtil.printaException(e);
	        return retorn;
		}
		catch (Exception e)
		{
			GrpCessamentRequerimentTraRetornDocument retorn = GrpCessamentRequerimentTraRetornDocument.Factory.newInstance();
			GrpCessamentRequerimentTraRetornDocument.GrpCessamentRequerimentTraRetorn retornDoc = retorn.addNewGrpCessamentRequerimentTraRetorn();
			GrpCessamentRequerimentTraRetornDocument.GrpCessamentRequerimentTraRetorn.Error retError = retornDoc.addNewError();	
			
	        retornDoc.setIdRequeriment(BigInteger.ZERO);
	        retornDoc.setCodiControl(new BigInteger("-500"));
	    	retError.setCodiError(new BigInteger("-500"));
	        retError.setDescError("Error no controlat");

			LogUtil.info(this, "Error NO controlat en el servei de cessament de tramitador.");
	        LogUtil.printaException(e);
	        return retorn;
		}		
	}
	
	/**
	 * Same scheme as realitzarRecordatoriRequerimentTra, forwarding the cancellation to
	 * integracioTraBO.
	 */
	public GrpAnulacioRequerimentTraRetornDocument anulacioRequerimentTra(GrpAnulacioRequerimentTraDocument reqTra) throws Exception {
        
		LogUtil.info(this, "Iniciant servei anulacioReqTra");
		
		try
		{
			return this.integracioTraBO.anulacioRequerimentTra(reqTra);
		}
		catch (JusticiaBusinessException e)
		{
			GrpAnulacioRequerimentTraRetornDocument retorn = GrpAnulacioRequerimentTraRetornDocument.Factory.newInstance();
			GrpAnulacioRequerimentTraRetornDocument.GrpAnulacioRequerimentTraRetorn retornDoc = retorn.addNewGrpAnulacioRequerimentTraRetorn();
			String key = (String)e.getExceptionDetails().getProperties().get("missatge");
			GrpAnulacioRequerimentTraRetornDocument.GrpAnulacioRequerimentTraRetorn.Error retError = retornDoc.addNewError();
			retornDoc.setCodiControl(new BigInteger("-1"));
			if (key != null && !key.equalsIgnoreCase("")) {
				int index = key.indexOf('-');
				if (index != -1) {
					retError.setCodiError(new BigInteger(key.substring(0, index)));
					retError.setDescError(key.substring(index+1));
				} else {
					retError.setCodiError(new BigInteger("-500"));
					retError.setDescError(key);
				}
			} else {
				retError.setDescError(e.getExceptionDetails().getErrorCode());
			}
			
			LogUtil.info(this, "Error controlat en el servei d'anulació de tramitador.");
			
	        LogUtil.printaException(e);
	        return retorn;
		}
		catch (Exception e)
		{
			GrpAnulacioRequerimentTraRetornDocument retorn = GrpAnulacioRequerimentTraRetornDocument.Factory.newInstance();
			GrpAnulacioRequerimentTraRetornDocument.GrpAnulacioRequerimentTraRetorn retornDoc = retorn.addNewGrpAnulacioRequerimentTraRetorn();
			GrpAnulacioRequerimentTraRetornDocument.GrpAnulacioRequerimentTraRetorn.Error retError = retornDoc.addNewError();	
			
	        retornDoc.setIdRequeriment(BigInteger.ZERO);
	        retornDoc.setCodiControl(new BigInteger("-500"));
	    	retError.setCodiError(new BigInteger("-500"));
	        retError.setDescError("Error no controlat");

			LogUtil.info(this, "Error NO controlat en el servei d'anulació de tramitador.");
			
	        LogUtil.printaException(e);
	        return retorn;
		}		
	}
	
	/**
	 * Processes one audit file in a fixed order. It registers the audit row, fetches the file and
	 * uploads it, then marks the row 'VAL', validates and loads the contents, uploads the result
	 * and marks the row 'FIN'. Any exception marks the row 'ERR' and is rethrown wrapped with key
	 * 'error.quadreRequeriments'. The notification mail is created in finally, after success and
	 * failure alike.
	 */
	private void realitzarQuadramentAuditoria(GrptbquadramentAuditoria grptbquadramentAuditoria) throws JusticiaBusinessException {
    	
        try {
        	this.quadreRequerimentsBO.altaQuadramentAuditoria(grptbquadramentAuditoria);
        	
        	this.quadreRequerimentsBO.obtenirFitxerQuadrament(grptbquadramentAuditoria);
        	
        	this.quadreRequerimentsBO.docPujadaDocumentQuadre(grptbquadramentAuditoria);
        	        	
        	this.quadreRequerimentsBO.modificarQuadramentAuditoria(grptbquadramentAuditoria, "VAL");
        	this.quadreRequerimentsBO.validarICarregarQuadrament(grptbquadramentAuditoria);        	
        	
        	this.quadreRequerimentsBO.docPujadaResultatQuadre(grptbquadramentAuditoria);
        	
        	this.quadreRequerimentsBO.modificarQuadramentAuditoria(grptbquadramentAuditoria, "FIN");
        	        
        }catch(Exception e) {
        	LogUtil.error(this, e);
        	this.quadreRequerimentsBO.modificarQuadramentAuditoria(grptbquadramentAuditoria, "ERR");
        	throw new JusticiaBusinessException(e, "error.quadreRequeriments", "4");
        }finally {
        	this.quadreRequerimentsBO.crearEnviamentMail(grptbquadramentAuditoria);
        }
	}
	
	public List<String> obtenirFitxersQuadrament() throws JusticiaBusinessException{
    	return this.quadreRequerimentsBO.obtenirFitxersQuadrament();
	}
	
	/**
	 * Cron entry for audit files. With no file name, or with a discarded file, only the mail is
	 * created; otherwise the full audit runs. Any exception yields -1, otherwise the result is 0.
	 * The finally block checks expired files in every case and only logs its business failures, so
	 * those do not change the return value.
	 */
	public int realitzarQuadramentViaProcesCronificat() {
    	   	
 		try {
 			GrptbquadramentAuditoria quadrament = this.quadreRequerimentsBO.obtenirFitxerQuadramentFTP();
 			
    		if (quadrament.getNomFitxer() == null || quadrament.isDescartat()) {
    			this.quadreRequerimentsBO.crearEnviamentMail(quadrament);
    		} else {  	
	 			this.realitzarQuadramentAuditoria(quadrament);
    		}
		} catch (Exception e) {
			LogUtil.error(this, e);
			return -1;
		} finally {
    		try {
    			this.quadreRequerimentsBO.consultarFitxersCaducats();
    		} catch (JusticiaBusinessException e) {
    			LogUtil.error(this, e);
    		}
        }
 		return 0;
	}
	
	/**
	 * Registers the audit row and queues its id. If the queue send returns false, the row is
	 * marked 'ERR' at once. An exception during registration propagates and nothing is queued.
	 */
	public void altaQuadramentAuditoria(GrptbquadramentAuditoria grptbquadramentAuditoria) {
    	   	
 		this.quadreRequerimentsBO.altaQuadramentAuditoria(grptbquadramentAuditoria);
		if (!this.jmsQueueSenderBO.sendQuadramentAuditoria(grptbquadramentAuditoria.getIdQuadrament())) {	
			this.quadreRequerimentsBO.modificarQuadramentAuditoria(grptbquadramentAuditoria, "ERR");
		}
	}
	
	
   /**
    * Returns null when the lookup throws, after logging it, so callers must handle a null list as
    * well as an empty one.
    */
   public List correspondenciesSIRAJGRP() {
	    List resultados=null;
		try{
			resultados = requerimentsBO.obtenirCorrespondenciesSIRAJ();
		}catch(Exception e){
			LogUtil.error(this, e);
		}
		return resultados;
	}
   
	public  String actualitzarEstatCorrespendeciaSIRAJ(String identificadorSiraj,String estat, String observacio){
	    return requerimentsBO.actualitzarEstatCorrespendeciaSIRAJ(identificadorSiraj,estat,observacio);
	}
	
	
	
	
	/**
	 * Moves the documents of every requeriment in a procedure after an itineration and mails a
	 * summary per requeriment. Every return goes through finalitzaError: a String code ('0' on
	 * success), a description, and the number of requeriments that ended with code 1. Codes here
	 * differ from realitzarProcesItineracioRequeriments: -16 for password decryption, -17 for a
	 * wrong password, -18 for a wrong user, -20 to -23 for listing and per-requeriment failures,
	 * -30 for a failed mail and -500 for anything unexpected.
	 */
	public Object[] realitzarMovimentDocumentsItineracio(GrpRealitzarItineracioTemisDocument inDoc, String codiAmbitJuris){
		String logAux = "** NO ES ERROR: realitzarMovimentDocumentsItineracio: ";
		LogUtil.error(this, logAux + "inici");
		String codiError = null;
		String descError = null;
		int requerimentsItinerats = 0;
		Map<Long,String> resultats = new HashMap<Long, String>();
		StringBuilder descripcioCrida = new StringBuilder("");
		
		// validaDadesEntrada returns null when the request passes. Otherwise its code is returned
		// with a generic description and nothing is processed.
		codiError = ItineracionsHelper.validaDadesEntrada(inDoc, codiAmbitJuris);
		if (codiError == null){
			LogUtil.error(this, logAux + "validacions OK");
			// The procedure is summarised as code, number, year, unit type and organ joined by
			// underscores. The summary is reused in the mail and in the final descriptions.
			descripcioCrida.append(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiProcediment()+"_");
			descripcioCrida.append(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getNumProcediment()+"_");
			descripcioCrida.append(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getAnyProcediment()+"_");
			descripcioCrida.append(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiTipusUnitatFun()+"_");
			descripcioCrida.append(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiOrgan());
			HelperRetorn hr = new HelperRetorn();
			
			try {
				boolean errorUsuari = false;
				String resultat = "";
				
				try {
					resultat = this.temisBO.realitzarDesencriptacio(inDoc.getGrpRealitzarItineracioTemis().getUsuari().getCodiUsuari());
				} catch (Exception e) {
					errorUsuari = true;
					codiError = "-15";
					descError = "Error desencriptant el codi d'usuari";
				}
				
				if (!errorUsuari && resultat.equalsIgnoreCase("UsuTemisGRP")){
					try {
						resultat = this.temisBO.realitzarDesencriptacio(inDoc.getGrpRealitzarItineracioTemis().getUsuari().getPassword());
					} catch (Exception e) {
						errorUsuari = true;
						codiError = "-16";
						descError = "Error desencriptant el password";
					}
					
					if (!errorUsuari && !resultat.equalsIgnoreCase("TEMIS_PASSWORD_PLACEHOLDER")){
						errorUsuari = true;
						codiError = "-17";
						descError = "Contrasenya incorrecte";
					}
				}else{
					errorUsuari = true;
					codiError = "-18";
					descError = "Usuari incorrecte";
				}
				// As in the other Temis entry points, the 'LOC' value of the 'entorn' system
				// property lets processing continue after a credential failure.
				if (!errorUsuari || "LOC".equals(System.getProperty("entorn"))){
					LogUtil.error(this, logAux + "usuari OK");
					// The request's procedure fields plus the caller's jurisdiction code form the
					// filter for listing the procedure's requeriments. A failure listing them
					// returns -20 at once, without a mail.
					GrptbitineracionsAutomatiques iti = new GrptbitineracionsAutomatiques();
					iti.setIdUnitatProc(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiOrgan());
					iti.setAnyProcedimentProc(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getAnyProcediment());
					iti.setNumProcedimentProc(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getNumProcediment());
					iti.setCodiProcedimentProc(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiProcediment());
					iti.setCodiAmbitJurisProc(codiAmbitJuris);
					iti.setCodiTipusUnitatFunProc(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiTipusUnitatFun());
					
					List<Grptbrequeriments> llistaReq = null;
					try {
						llistaReq = this.itineracionsBO.obtenirLlistaRequerimentsProcediment(iti);
					} catch (JusticiaBusinessException e) {
						LogUtil.printaException(e);
						codiError = "-20";
						descError = "Error al obtenir el llistat de requeriments del procediment";
						LogUtil.error(this, descError);
						return finalitzaError(codiError, descError, requerimentsItinerats);
					}
					if (llistaReq != null && !llistaReq.isEmpty())
					{
						LogUtil.error(this, logAux + "tenim " + llistaReq.size() + " requeriments al procediment");
						Long idReq = null;
						ItineracioRequeriments itReq = null;
						for (Grptbrequeriments req : llistaReq)
						{
							idReq = req.getIdRequeriment();
							// Each requeriment is entered in the result map first. Its outcome,
							// either 'OK' or an error text, later replaces the entry under the
							// same key.
							resultats.put(idReq,"");
							
							
							GrptbrequerimentsXItineracio reqXit = null;
							try {
								// A failure reading the itineration record stores -21 for this
								// requeriment and moves on, and a null record means there is
								// nothing to move (-22). codiError and descError keep the values
								// of the last failure that set them, while the mail lists every
								// requeriment.
								reqXit = this.itineracionsBO.obtenirItineracionsXRequeriment(idReq);
							} catch (JusticiaBusinessException e) {
								LogUtil.printaException(e);
								codiError = "-21";
								descError = "Error al obtenir la itineracio del requeriment: " + idReq;
								resultats.put(idReq, descError);
								LogUtil.error(this, descError);								
								continue;
							}
							
							if (reqXit != null){
								LogUtil.error(this, logAux + "moure docs del requeriment: " + idReq);
								itReq = new ItineracioRequeriments();
								
								GrptbtramitsRequeriments tramit = this.tramitsRequerimentsBO.obtenirUltimTramit(idReq);
				
								// The document language is 'CAT' when the requeriment's diffusion
								// code is 'NIP', and 'ESP' otherwise.
								String codiIdioma = "ESP";
								if ("NIP".equals(req.getCodiDifusio())){
									codiIdioma = "CAT";
								}
								itReq.setCodiIdioma(codiIdioma);
								itReq.setCodiUsuari(inDoc.getGrpRealitzarItineracioTemis().getUsuari().getCodiUsuari());
								itReq.setCodiUsuariTemis(inDoc.getGrpRealitzarItineracioTemis().getUsuari().getCodiUsuariTemis());
								itReq.setPassword(inDoc.getGrpRealitzarItineracioTemis().getUsuari().getPassword());
								itReq.setRequerimentGRP(req);
								itReq.setGrptbrequeriments(req);
								// The origin requeriment is rebuilt from the itineration record's
								// previous unit, procedure and section. The record's requeriment
								// id is stored both as the origin id and as
								// idRequerimentTemisAntic.
								Grptbrequeriments reqOrigen = new Grptbrequeriments();
								reqOrigen.setIdUnitat(reqXit.getIdUnitatAnt());
								reqOrigen.setCodiProcediment(reqXit.getCodiProcedimentAnt());
								reqOrigen.setNumProcediment(reqXit.getNumProcedimentAnt());
								reqOrigen.setAnyProcediment(reqXit.getAnyProcedimentAnt());
								reqOrigen.setSeccio(reqXit.getSeccioAnt());
								reqOrigen.setIdRequeriment(reqXit.getGrptbrequeriments().getIdRequeriment());
								itReq.setRequerimentOrigen(reqOrigen);
								itReq.setTramitsRequeriments(tramit);
								itReq.setIdUnitatAntic(String.valueOf(reqXit.getIdUnitatAnt()));
								itReq.setIdRequerimentTemisAntic(reqXit.getGrptbrequeriments().getIdRequeriment());
								try {
									// A business exception while moving documents stores -23 and
									// moves on. Other exceptions reach the outer catch, which
									// skips the remaining requeriments and the mail and gives
									// -500.
									hr = realitzarProcesMoureDocsItineracioReq(itReq);
								} catch (JusticiaBusinessException e) {
									LogUtil.printaException(e);
									codiError = "-23";
									descError = "Error al moure documents del requeriment: " + idReq;
									resultats.put(idReq, descError);
									LogUtil.error(this, descError);	
									continue;
								}
								// Only a control code of exactly 1 counts the requeriment as
								// itinerated.
								if (hr.getCodiControl() != null && hr.getCodiControl() == 1){
									resultats.put(idReq,"OK");
									requerimentsItinerats++;
								}else {
									descError = "S'ha produït l'error d'itineració: ".concat(hr.getCodiControl().toString()).concat(" - ").concat(hr.getDescError()).concat(" pel idRequeriment: " + idReq);
									LogUtil.error(this, descError);
									resultats.put(idReq, hr.getDescError());
								}
							}else{
								codiError = "-22";
								descError = "No s'ha trobat cap itineracio per aquest requeriment, per tant no s'ha de moure cap document.";
								resultats.put(idReq,descError);
								LogUtil.error(this, logAux + descError);
							}
						}
					}
					else
					{
						// A null or empty list stores -21 with no entries per requeriment, and the
						// summary mail is still sent.
						codiError = "-21";
						descError = "El procediment no té requeriments";						
					}
					// The summary mail is sent whatever the per-requeriment outcomes were. A
					// return of -1 from the mail sender sets -30 and its description.
					int codiRetorn = this.itineracionsBO.obtenirEnviamentMailMoureDocuments(
							obtenirMissatgeMail(codiError, descError, resultats, descripcioCrida.toString()));
					
					if (codiRetorn == -1){
						codiError = "-30";
						descError =  "Error en l'enviament del mail de resultat: "
								+ descripcioCrida.toString();
						LogUtil.error(this, descError);
						finalitzaError(codiError, descError, requerimentsItinerats);
					}
				}
			}catch (Exception e){
				LogUtil.printaException(e);
				codiError = "-500";
				descError = "Error no controlat: " + descripcioCrida.toString();
				LogUtil.error(this, descError);
			}
		}else{
			descError = "Error en les validacions dels camps d'entrada";
		}
		// With no code stored the result is '0', with a success description that names the
		// procedure.
		codiError = ((codiError != null) ? codiError : "0");
		descError = ((descError != null) ? descError : "** NO ES ERROR: Operacio moureDocs realitzada correctament pel procediment: " 
					+ descripcioCrida.toString());
		LogUtil.error(this, descError);
		return finalitzaError(codiError, descError, requerimentsItinerats);
	}
	
	
	/**
	 * The mail body starts with a line giving the number of requeriments and the procedure
	 * summary, followed by one line per map entry such as 'Requeriment ID 5: OK'. The map is a
	 * HashMap, so the lines come in no defined order.
	 */
	private String obtenirMissatgeMail(String codiError, String descError, Map<Long,String> resultats, String procedimentCrida){
		StringBuilder missatge = new StringBuilder();

		missatge.append("\nS'han trobat " + resultats.size() + " requeriments pel procediment " + procedimentCrida + ".\n\n");
		for (Long key : resultats.keySet()){
			missatge.append("Requeriment ID " + key + ": " + resultats.get(key) + " \n");
		}
		return missatge.toString();
	}
	
	/**
	 * Packs code, description and count into the array returned to the web-service layer.
	 * Successful results use it too.
	 */
	private Object[] finalitzaError(String codiError, String descError, int requerimentsItinerats){
		Object[] res = new Object[3];
		res[0] = codiError;
		res[1] = descError;
		res[2] = requerimentsItinerats;
		return res;
	}

	
	/**
	 * Moves one requeriment's documents and, when needed, produces an itineration document. A new
	 * document is generated whenever the unit changed. If the requeriment stayed in its unit, it
	 * is generated only when its GRP state is '11', '4', '12' or '6'; with state '2', documents
	 * are moved and nothing is generated. The result is code 1 whenever no exception is thrown,
	 * and failures propagate to the caller.
	 */
	private HelperRetorn realitzarProcesMoureDocsItineracioReq(ItineracioRequeriments itineracioRequeriments) throws JusticiaBusinessException {
		
		HelperRetorn retornDoc = new HelperRetorn();
                
		
		long tempsTotalInici = System.currentTimeMillis();
		
		Grptbrequeriments requeriment = itineracioRequeriments.getRequerimentOrigen();
		boolean generarDocItineracio = true;
		if (Integer.valueOf(itineracioRequeriments.getIdUnitatAntic()) == itineracioRequeriments.getRequerimentGRP().getIdUnitat()){
			generarDocItineracio = ("11".equals(itineracioRequeriments.getRequerimentGRP().getGrptbestatRequeriments().getIdEstatRequeriment())
									|| "4".equals(itineracioRequeriments.getRequerimentGRP().getGrptbestatRequeriments().getIdEstatRequeriment())
									|| "12".equals(itineracioRequeriments.getRequerimentGRP().getGrptbestatRequeriments().getIdEstatRequeriment())
									|| "6".equals(itineracioRequeriments.getRequerimentGRP().getGrptbestatRequeriments().getIdEstatRequeriment())); 

			
		}
				
		long tempsInici = System.currentTimeMillis();
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesMoureDocsItineracioReq - Temps inici: " + (System.currentTimeMillis()-tempsInici)  + " ms.");
                
		// Documents are always moved first. If a document is generated, four steps follow in
		// order, each using the output of the one before: creating its record, building report
		// bytes from the origin requeriment, uploading it and submitting it for signature.
		itineracionsBO.docRealitzarItineracioReqMoureDocs(itineracioRequeriments);
			
		// All timing logs measure from the same start, so each value is cumulative and not the
		// duration of one step.
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesMoureDocsItineracioReq - Temps empleat MoureDocs: " + (System.currentTimeMillis()-tempsInici)  + " ms.");
			
		if(generarDocItineracio){
			GrptbdocumentsTramits document = itineracionsBO.realitzarItineracioReqGenerarNouDoc(itineracioRequeriments);
			LogUtil.error(this, "** NO ES ERROR: realitzarProcesMoureDocsItineracioReq - Inici crear nou jasper report document d'ofici ..");
			byte[] fitxer = itineracionsBO.crearReportItineracio(requeriment, itineracioRequeriments.getCodiUsuariTemis(),
						"Itineracio Temis",itineracioRequeriments.getCodiIdioma(),false, null);
			LogUtil.error(this, "** NO ES ERROR: realitzarProcesMoureDocsItineracioReq - Fi crear nou jasper report document d'ofici.");		
			LogUtil.error(this, "** NO ES ERROR: realitzarProcesMoureDocsItineracioReq - Temps empleat CrearReport: " + (System.currentTimeMillis()-tempsInici)  + " ms.");
	               
			itineracionsBO.realitzarItineracioReqPujarDocs(itineracioRequeriments, document, fitxer);		
			LogUtil.error(this, "** NO ES ERROR: realitzarProcesMoureDocsItineracioReq - Temps empleat PujarDocs: " + (System.currentTimeMillis()-tempsInici)  + " ms.");
					
			itineracionsBO.realitzarItineracioReqEnviarSignatura(itineracioRequeriments, document);
			LogUtil.error(this, "** NO ES ERROR: realitzarProcesMoureDocsItineracioReq - Temps empleat Enviar a Safata Signatura: " + (System.currentTimeMillis()-tempsInici)  + " ms.");
	    }
			
		long tempsFi = System.currentTimeMillis();
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesMoureDocsItineracioReq - Temps empleat: " + (tempsFi-tempsInici)  + " ms.");			
			
		
		retornDoc.setCodiControl(1);
		long tempsTotalFi = System.currentTimeMillis();
		LogUtil.error(this, "** NO ES ERROR: realitzarProcesMoureDocsItineracioReq - Temps Total proces empleat: " + (tempsTotalFi-tempsTotalInici)  + " ms.");			
					
		return retornDoc;
	}
        
        /**
         * Handles a rejection of an itineration sent by Temis. Credentials are checked as in the
         * itineration entry point, with the same 'LOC' bypass. itineracionsExternBO then performs
         * the rejection, and when it reports 1 the affected documents are moved. A business
         * failure of that move is mailed without changing the code. The HelperRetorn is converted
         * to the reply XML on every path.
         */
        public GrpRebutjarItineracioTemisRetornDocument realitzarRebuigItineracioTemis(GrpRebutjarItineracioTemisDocument paramIn)
        {	
            LogUtil.error(this, "** NO ES ERROR: rebutjarItineracioTemis: inici");
            LogUtil.error(this, "** NO ES ERROR: rebutjarItineracioTemis - Dades rebudes de Temis: " + paramIn.toString());
            HelperRetorn hr = new HelperRetorn();
            ItineracionsHelper itineracionsHelper = new ItineracionsHelper();

            // validate() is the XMLBeans schema check. Only a valid request is converted and
            // processed, and an invalid one gets -1.
            if (paramIn.validate()){
                ItineracioRequeriments itineracioRequeriments = itineracionsHelper.convertirXmlInToDto(paramIn.getGrpRebutjarItineracioTemis());

                String descIdTemisItineracio = "\n\nError al rebutjar la itineració del requeriment amb Id. Temis ".concat(String.valueOf(itineracioRequeriments.getGrptbrequeriments().getIdRequerimentTemis()));	        
                Locale locale = new Locale("ca", "ES");
                ResourceBundle resource = ResourceBundle.getBundle("i18n/applicationResourcesRebuigItineracions", locale);

                try{

                    boolean errorUsuari = false;
                    String resultat = "";

                    try{
                       resultat = this.temisBO.realitzarDesencriptacio(itineracioRequeriments.getCodiUsuari());
                    }
                    catch (Exception e){
                        errorUsuari = true;
                        hr.setCodiControl(-14);
                        hr.setDescError("Error desencriptant el codi d'usuari".concat(descIdTemisItineracio));
                    }

                    if (!errorUsuari && resultat.equalsIgnoreCase("UsuTemisGRP")){
                        try {
                            resultat = this.temisBO.realitzarDesencriptacio(itineracioRequeriments.getPassword());
                        }
                        catch (Exception e){
                            errorUsuari = true;
                            hr.setCodiControl(-15);
                            hr.setDescError("Error desencriptant el password".concat(descIdTemisItineracio));
                        }					
                        if (!errorUsuari && !resultat.equalsIgnoreCase("TEMIS_PASSWORD_PLACEHOLDER")){
                            errorUsuari = true;
                            hr.setCodiControl(-17);
                            hr.setDescError("Contrasenya incorrecte".concat(descIdTemisItineracio));
                        }
                    }
                    else{
                        errorUsuari = true;
                        hr.setCodiControl(-16);
                        hr.setDescError("Usuari incorrecte".concat(descIdTemisItineracio));
                    }


                    if (!errorUsuari || "LOC".equals(System.getProperty("entorn"))){						

                        // The rejection returns an array holding the HelperRetorn first, the
                        // requeriment second and the unit id third. The last two are read only
                        // when the code is 1.
                        Object[] retornAnulacio = this.itineracionsExternBO.realitzarRebuigItineracioFromTemis(itineracioRequeriments, null);	

                        LogUtil.error(this, "** NO ES ERROR: final anulacio, principi rebuig gdo");
                        hr = (HelperRetorn)retornAnulacio[0];
                        if (hr.getCodiControl().intValue() == 1){
                            Grptbrequeriments reqAux = (Grptbrequeriments)retornAnulacio[1];
                            Integer idUni = (Integer)retornAnulacio[2];
                            try{
                                this.itineracionsExternBO.docAnularRebutjarItineracioDocumentum(
                                        String.valueOf(idUni), reqAux, itineracioRequeriments.getCodiUsuari());
                            }catch (JusticiaBusinessException e){
                                LogUtil.error(this, "ERROR: ha funcionat el rebuig, però " +
                                        "no funciona el moviment de documents. Id req: "+
                                        reqAux.getIdRequeriment());
                                this.itineracionsBO.obtenirEnviamentMailItineracions(e.getMessage());
                            }
                        }

                    }

                }catch (JusticiaBusinessException e){
                    LogUtil.printaException(e);
                    
                    try{
                        hr.setDescError(resource.getString(e.getKey().concat(".desc")));
                        hr.setCodiControl(Integer.parseInt(resource.getString(e.getKey().concat(".id"))));
                    }
                    catch (MissingResourceException e2){
                        hr.setDescError("S'ha produit un error no especificat");
                        hr.setCodiControl(-100);
                    }
                    LogUtil.error(this, "Error al rebutjar la Itineracio de Requeriments".concat(descIdTemisItineracio));

                }catch (Exception e){
                    LogUtil.printaException(e);
                    hr.setDescError("Error no controlat");
                    hr.setCodiControl(-500);
                    LogUtil.error(this, "Error al rebutjar la Itineracio de Requeriments".concat(descIdTemisItineracio));
                    
                }
            }else{
                hr.setCodiControl(-1);
                hr.setDescError("Error en la validació del WDSL rebutjarItineracioTemis");
            }
            
            GrpRebutjarItineracioTemisRetornDocument response = itineracionsHelper.convertirDtoOutToXmlRebutjar(hr);
            LogUtil.error(this, "** NO ES ERROR: rebutjarItineracioTemis: fi");
            return response;
    }
    
	/**
	 * Converts the request, runs the validation and converts the HelperRetorn back. No schema
	 * validation is done here, and exceptions in either conversion propagate to the caller.
	 */
	public GrpValidarCanviProcedimentTemisRetornDocument realitzarValidacioCanviProcedimentTemis (GrpValidarCanviProcedimentTemisDocument paramIn){
		LogUtil.error(this,"** NO ES ERROR: realitzarValidacioCanviProcedimentTemis: inici");
		ItineracionsHelper itineracionsHelper = new ItineracionsHelper();
		LogUtil.error(this,"** NO ES ERROR: realitzarValidacioCanviProcedimentTemis - convertirXmlInToDto: " + paramIn.toString());
		ItineracioRequeriments itineracioRequeriments = itineracionsHelper.convertirXmlInToDto(paramIn.getGrpValidarCanviProcedimentTemis());
		LogUtil.error(this,"** NO ES ERROR: realitzarValidacioCanviProcedimentTemis - realitzarProcesValidacioCanviProcedimentTemis: " + paramIn.toString());
		HelperRetorn hr = realitzarProcesValidacioCanviProcedimentTemis(itineracioRequeriments);
		LogUtil.error(this,"** NO ES ERROR: realitzarValidacioCanviProcedimentTemis - convertirDtoOutToXmlCanviProcediment: " + paramIn.toString());
		return itineracionsHelper.convertirDtoOutToXmlCanviProcediment(hr);
	}
	
	/**
	 * Checks run in order, and the first failure returns at once: user decryption -14, wrong user
	 * -16, password decryption -15, wrong password -17, no unit mapping -18. The data validation
	 * and the code mappings then return their own codes. There is no 'LOC' bypass. When all checks
	 * pass, the result of itineracionsBO.validarCanviProcedimentTemis is returned, and any
	 * unexpected exception gives -500.
	 */
	private HelperRetorn realitzarProcesValidacioCanviProcedimentTemis(ItineracioRequeriments itineracioRequeriments){
		HelperRetorn hr = new HelperRetorn();
		
		try{
			String resultat = "";
						
			try{
				resultat = this.temisBO.realitzarDesencriptacio(itineracioRequeriments.getCodiUsuari());
			}catch (Exception e){
				hr.setCodiControl(-14);
				hr.setDescError("Error desencriptant el codi d'usuari");
				return hr;
			}

			if (!resultat.equalsIgnoreCase("UsuTemisGRP")){
				hr.setCodiControl(-16);
				hr.setDescError("Usuari incorrecte");			
				return hr;
			}
			
			try{
				resultat = this.temisBO.realitzarDesencriptacio(itineracioRequeriments.getPassword());
			}catch (Exception e){
				hr.setCodiControl(-15);
				hr.setDescError("Error desencriptant el password");
				return hr;
			}
			
			if (!resultat.equalsIgnoreCase("TEMIS_PASSWORD_PLACEHOLDER")){
				hr.setCodiControl(-17);
				hr.setDescError("Contrasenya incorrecte");
				return hr;
			}
			
			LogUtil.error(this,"** NO ES ERROR: realitzarProcesValidacioCanviProcedimentTemis - realitzarParalelismeUnitat");
			
			TraParatbparaUnitat unitat = this.temisBO.realitzarParalelismeUnitat(itineracioRequeriments.getGrptbrequeriments().getIdUnitat());
			if (unitat==null || unitat.getId().getCodiUnitat()==null) {
				hr.setCodiControl(-18);
				hr.setDescError("Paral·lelisme incorrecte");
				return hr;
			}
			
			LogUtil.error(this,"** NO ES ERROR: realitzarProcesValidacioCanviProcedimentTemis - validarDadesCanviProcedimentTemis");
			
			// The mapped unit replaces the incoming one in the DTO before validation, so the later
			// checks see the GRP unit.
			itineracioRequeriments.getGrptbrequeriments().setIdUnitat(Integer.valueOf(unitat.getId().getCodiUnitat()));
			Map<String,Object> mapRet = this.itineracionsBO.validarDadesCanviProcedimentTemis(itineracioRequeriments); 
			// equals(1) compares with an Integer 1, so only an Integer code of exactly 1 passes.
			// Any other code is cast to Integer for the reply.
			if(!mapRet.get("codiControl").equals(1)){
				hr.setCodiControl((Integer)mapRet.get("codiControl"));
				hr.setDescError((String)mapRet.get("descError"));
				return hr;
			}
			
			Grptbrequeriments requeriment = itineracioRequeriments.getGrptbrequeriments();
			String codiTipusUnitatFun = requeriment.getCodiTipusUnitatFun();
			String codiProcediment = requeriment.getCodiProcediment();
			Map<String,Object> mapParalelismes = this.itineracionsBO.realitzarParalelismes(codiTipusUnitatFun, codiProcediment);
			LogUtil.error(this, "** NO ES ERROR: realitzarProcesValidacioCanviProcedimentTemis - Fi realitzar el paral·lelisme dels codis.");			
			int codiControl = (Integer)mapParalelismes.get("codiControl");
			if (codiControl < 1){
				hr.setCodiControl(codiControl);
				hr.setDescError((String)mapParalelismes.get("descError"));
				return hr;
			}
			
			// The requeriment is rewritten with the mapped unit type, jurisdiction and procedure
			// codes before the final check, as in realitzarProcesItineracioReq. Unlike that
			// method, its id is not replaced.
			requeriment.setCodiTipusUnitatFun((String)mapParalelismes.get("codiTipusUnitatFun"));
			requeriment.setCodiAmbitJuris((String)mapParalelismes.get("codiAmbitJuris"));
			requeriment.setCodiProcediment((String)mapParalelismes.get("codiProcediment"));
			
		    hr = this.itineracionsBO.validarCanviProcedimentTemis(itineracioRequeriments);
				
		}catch (Exception e){
			hr.setCodiControl(-500);
			hr.setDescError("Error no controlat");
		}
		
		return hr;
	}
	
}
