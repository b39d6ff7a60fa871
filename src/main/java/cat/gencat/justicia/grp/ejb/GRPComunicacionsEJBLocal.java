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
	 * @param parametres
	 * @return
	 */
	public List obtenirJusComComunicacions (Map parametres);
	
	/**
	 * Obtenir el detall del procediment amb l'indentificador indicat
	 * @param codiProcediment
	 * @param codiIdioma
	 * @return
	 */
	public Grpvwprocediments obtenirDetallProcediment (String codiProcediment, String codiIdioma);
	
	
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
	 * @param idTramitReqDoc
	 * @param idUnitat
	 * @param codiUsuari
	 * @throws JusticiaBusinessException 
	 */
	public void anularEsborrarItineracioDocReq (long idTramitReqDoc, String idUnitat, String codiUsuari) throws JusticiaBusinessException;
	
	/**
	 * anular les comunicacions de l'ultim tramit del requeriment
	 * @param idRequeriment
	 */
	public void anularComunicacionsUltimTramitReq (long idRequeriment);
	
	/**
	 * Anular el requeriment
	 * @param idRequeriment
	 * @param idUnitat
	 * @param codiUsuari
	 * @throws JusticiaBusinessException
	 */
	public void anularRequeriment (long idRequeriment, String idUnitat, String codiUsuari) throws JusticiaBusinessException;
	
	/**
	 * Comprovar si el requeriment existeix a taules temis
	 * @param parametres
	 * @return
	 * @throws JusticiaBusinessException
	 */
	public boolean existeixRequerimentTemis (Map parametres) throws JusticiaBusinessException;
	
	/**
	 * Anular el tramit d'enviament del requeriment
	 * @param idRequeriment
	 * @param idUnitat
	 * @param codiUsuari
	 * @throws JusticiaBusinessException
	 */
	public void anularEsborrarItineracioRebutjada (long idRequeriment, String idUnitat, String codiUsuari) throws JusticiaBusinessException;
	
	/**
	 * Enviar un requeriment
	 * @param idRequeriment
	 * @param idTramitReq
	 * @param tipusTramit
	 * @param idComunicacio
	 * @param codiUsuari
	 * @throws JusticiaBusinessException
	 */
	public String enviarRequeriment (long idRequeriment, long idTramitReq, String tipusTramit, long idComunicacio, String codiUsuari) throws JusticiaBusinessException;
	
	/**
	 * validar tramit d'enviament de requeriment al temis 
	 * @param codiTipusTramit
	 * @param idRequeriment
	 * @return
	 * @throws JusticiaBusinessException
	 */
	public String consultaValidesEstatTramit (String codiTipusTramit, String idRequeriment) throws JusticiaBusinessException;
	
	/**
	 * Converts a numeric organ code into a String code. Callers get the result back as text, not
	 * as a number.
	 */
	public String convertirCodiOrganTemisToEjcat (long idOrgan) throws JusticiaBusinessException;
	
	/**
	 * Funció per convertir el codi de procediment del Temis al del GRP
	 * @param codiTipusUnitatFun codi del tipus d'unitat funcional de Temis.
	 * @param codiProcediment codi del procediment de Temis.
	 * @return codi del procediment convertit
	 * @throws JusticiaBusinessException
	 */
	public String convertirCodiProcedimentTemisToEjcat (String codiTipusUnitatFun, String codiProcediment) throws JusticiaBusinessException;
	
	/**
	 * desencriptar un valor encriptat per Temis
	 * @param valorEncriptat
	 * @return string amb el valor desencriptat
	 * @throws JusticiaBusinessException
	 */
	public String desencriptar (String valorEncriptat)throws JusticiaBusinessException;
	
	/**
	 * Carries one Temis requirement operation in a single call, with its user, procedure and unit
	 * data passed as separate arguments. The procedure year and number arrive here as short and
	 * int, while convertirCodiProcedimentTemisToEjcat takes the year as a String. Every flag is a
	 * primitive boolean, so callers must choose each value explicitly. The raw Map result has no
	 * typed keys, so callers and the implementation have to agree on the key names and value
	 * types.
	 */
	public Map gestioReqTemis(String indAccio, long idRequerimentTemis, List idTramitTemis, String usuari,
		String idUnitat, String validarIds, boolean esContinuar,
		boolean modificarDades, String idiomaSessio,
		boolean esContinuarCoincident, short idTipusRequeriment, int numProcediment,
		short anyProcediment,String codiProcediment,String codiTipusEntitat) throws JusticiaBusinessException;

	/**
	 * Valida el tramit d'itineracio tast en funcio dels documents del requeriment
	 * @param idRequerimentTemis
	 * @param indAccio
	 * @param idTramitTemis
	 * @throws JusticiaBusinessException
	 */
	public long validarTramitTemis (String idRequerimentTemis, String indAccio, List idTramitTemis)throws JusticiaBusinessException;
	
	/**
	 * Takes a MigracioHelper and returns one of the same type. Callers should carry on with the
	 * returned object rather than assume the argument was updated in place. The four String
	 * arguments travel next to the helper instead of inside it.
	 */
	public MigracioHelper modificarRequerimentTemis2(MigracioHelper migHelper,String ambit,String indVido,String usuari,String matricula) throws JusticiaBusinessException;
	
}
