package cat.gencat.justicia.grp.ejb;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.co.MigracioHelper;
import cat.gencat.justicia.grp.model.ext.Grptbcomunicacions;
import cat.gencat.justicia.grp.model.ext.GrptbdocumentsCom;
import cat.gencat.justicia.grp.model.ext.GrptbquadramentAuditoria;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;
import cat.gencat.justicia.grp.model.ext.Grpvwprocediments;

import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * Local interface per al sessio bean que s'encarrega de gesstionar les operacions sabre les comunicaions
 * de Temis
 *
 */
public interface GRPComunicacionsEJBLocal extends EJBLocalObject {

	/**
	 * Modificacio d'una comunicacio
	 * @param comunicacio
	 */
	public void modificarComunicacio (Grptbcomunicacions comunicacio);
	
	/**
	 * Obtenir el detall de la comunicacio amb l'identificador indicat
	 * @param idComunicacio
	 * @return
	 */
	public Grptbcomunicacions obtenirDetallComunicacio (long idComunicacio);
	
	/**
	 * Obtenir el document de la comunicacio
	 * @param idComunicacio
	 * @return
	 * @throws JusticiaBusinessException
	 */
	public GrptbdocumentsCom obtenirDocumentComunicacio (long idComunicacio) throws JusticiaBusinessException;
	
	/**
	 * Obtenir una llista de comunicacions o avisos
	 * @param helperFitxer
	 * @return
	 */
	public List obtenirJusComComunicacions (Map helperFitxer);
	
	/**
	 * Obtenir el detall del procediment amb l'indentificador indicat
	 * @param codiProcediment
	 * @param anyProcediment
	 * @return
	 */
	public Grpvwprocediments obtenirDetallProcediment (String codiProcediment, String anyProcediment);
	
	
	/**
	 * Obtenir el quadrament d'auditoria
	 * @return
	 * @throws JusticiaBusinessException
	 */
	public List obtenirFitxersQuadrament () throws JusticiaBusinessException;
	
	/**
	 * Alta d'un quadrament d'auditoria
	 * @param quadramentAuditoria
	 */
	public void altaQuadramentAuditoria (GrptbquadramentAuditoria quadramentAuditoria);
	
	
	/**
	 * Obtenir el requeriment amb l'identificador indicat
	 * @param idRequerimentTemis
	 * @return
	 * @throws JusticiaBusinessException
	 */
	public Grptbrequeriments obtenirGrptbrequerimentPerIdTemis (long idRequerimentTemis)throws JusticiaBusinessException;
	
	/**
	 * Obtenir l'ultim tramit del requeriment
	 * @param idRequeriment
	 * @return
	 */
	public GrptbtramitsRequeriments obtenirUltimTramit (long idRequeriment);

	
	/**
	 * Anular l'esborrat o la itineracio d'un document d'un requeriment
	 * @param idRequeriment
	 * @param codiUsuari
	 * @param password
	 * @throws JusticiaBusinessException 
	 */
	public void anularEsborrarItineracioDocReq (long idRequeriment, String codiUsuari, String password) throws JusticiaBusinessException;
	
	/**
	 * anular les comunicacions de l'ultim tramit del requeriment
	 * @param idRequeriment
	 */
	public void anularComunicacionsUltimTramitReq (long idRequeriment);
	
	/**
	 * Anular el requeriment
	 * @param idRequeriment
	 * @param codiUsuari
	 * @param password
	 * @throws JusticiaBusinessException
	 */
	public void anularRequeriment (long idRequeriment, String codiUsuari, String password) throws JusticiaBusinessException;
	
	/**
	 * Comprovar si el requeriment existeix a taules temis
	 * @param helperFitxer
	 * @return
	 * @throws JusticiaBusinessException
	 */
	public boolean existeixRequerimentTemis (Map helperFitxer) throws JusticiaBusinessException;
	
	/**
	 * Anular el tramit d'enviament del requeriment
	 * @param idRequeriment
	 * @param codiUsuari
	 * @param password
	 * @throws JusticiaBusinessException
	 */
	public void anularEsborrarItineracioRebutjada (long idRequeriment, String codiUsuari, String password) throws JusticiaBusinessException;
	
	/**
	 * Enviar un requeriment
	 * @param idRequeriment
	 * @param codiUsuari
	 * @param password
	 * @throws JusticiaBusinessException
	 */
	public String enviarRequeriment (long idRequeriment, long idUnitat, String codiUsuari, long numRegistre, String password) throws JusticiaBusinessException;
	
	/**
	 * validar tramit d'enviament de requeriment al temis 
	 * @param codiOrganEjcat
	 * @param codiTramit
	 * @return
	 * @throws JusticiaBusinessException
	 */
	public String consultaValidesEstatTramit (String codiOrganEjcat, String codiTramit) throws JusticiaBusinessException;
	
	/**
	 * Converts a numeric organ code into a String code. Callers get the result back as text, not
	 * as a number.
	 */
	public String convertirCodiOrganTemisToEjcat (long codiOrgan) throws JusticiaBusinessException;
	
	/**
	 * Funció per convertir el codi de procediment del Temis al del GRP
	 * @param codiProcediment codi del procediment segons l'estructura de Temis: XXXXXXX_XXXX. XXXXXXX: codi del procediment, XXXX: any.
	 * @param anyProcediment any associat al codi del procediment.
	 * @return codi del procediment convertit
	 * @throws JusticiaBusinessException
	 */
	public String convertirCodiProcedimentTemisToEjcat (String codiProcediment, String anyProcediment) throws JusticiaBusinessException;
	
	/**
	 * obtenir el codi ejcat segons el codi temis
	 * @param codiTemis
	 * @return string amb el codi del procediment
	 * @throws JusticiaBusinessException
	 */
	public String desencriptar (String codiTemis)throws JusticiaBusinessException;
	
	/**
	 * Carries one Temis requirement operation in a single call, with its user, procedure and unit
	 * data passed as separate arguments. The procedure year and number arrive here as short and
	 * int, while convertirCodiProcedimentTemisToEjcat takes the year as a String. Every flag is a
	 * primitive boolean, so callers must choose each value explicitly. The raw Map result has no
	 * typed keys, so callers and the implementation have to agree on the key names and value
	 * types.
	 */
	public Map gestioReqTemis(String codiOperacio, long idRequerimentGrp, List llistaIdsDocumentsTemis, String codiUsuari,
		String password, String codiProcediment, boolean flagEliminacioDocumentTraspas,
		boolean flagEliminacioTramitTraspas, String codiUnitat,
		boolean flagProtecPend, short anyProcediment, int numProcediment,
		short codiTipusUnitatFuncional,String nig,String codiPerfil) throws JusticiaBusinessException;

	/**
	 * Valida el tramit d'itineracio tast en funcio dels documents del requeriment
	 * @param codiOrganEjcat
	 * @param codiTramit
	 * @param llistaIdsDocumentsTemis
	 * @throws JusticiaBusinessException
	 */
	public long validarTramitTemis (String codiOrganEjcat, String codiTramit, List llistaIdsDocumentsTemis)throws JusticiaBusinessException;
	
	/**
	 * Takes a MigracioHelper and returns one of the same type. Callers should carry on with the
	 * returned object rather than assume the argument was updated in place. The four String
	 * arguments travel next to the helper instead of inside it.
	 */
	public MigracioHelper modificarRequerimentTemis2(MigracioHelper migracioRequeriment,String numAutoLiquidacio,String rebotReferenciaPagament,String rebotCodiProcediment,String rebotNumProcediment) throws JusticiaBusinessException;
	
}
