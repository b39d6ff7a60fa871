/*
 * Translates between the XMLBeans request and response documents of three Temis itinerary
 * operations (perform itinerary, reject itinerary, validate procedure change) and the internal
 * ItineracioRequeriments and HelperRetorn objects. A caller can first run the static
 * validaDadesEntrada, which returns a negative code string or null, then convert the input with
 * the matching convertirXmlInToDto overload, and finally turn the HelperRetorn result into a
 * response with the matching convertirDtoOutToXml method. The class holds no fields, and each call
 * builds new objects, so one instance can serve any number of conversions.
 */
package cat.gencat.justicia.grp.ejb.helpers;

import cat.gencat.justicia.grp.model.co.HelperRetorn;
import cat.gencat.justicia.grp.model.co.ItineracioRequeriments;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRealitzarItineracioTemisDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRealitzarItineracioTemisRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRebutjarItineracioTemisDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRebutjarItineracioTemisRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidarCanviProcedimentTemisDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidarCanviProcedimentTemisRetornDocument;

/**
 * Classe per gestionar les itineracions
 */
public class ItineracionsHelper {

	/**
	 * No state to initialise: every method works only on its arguments.
	 */
	public ItineracionsHelper() {
	}

	/**
	 * Convertir els parametres de l'itineracio que venen en format xml a dto en format intern
	 * @param docIn
	 * @return
	 */
	public ItineracioRequeriments convertirXmlInToDto(GrpRealitzarItineracioTemisDocument.GrpRealitzarItineracioTemis docIn) {
		ItineracioRequeriments retorn = new ItineracioRequeriments();
		// The DTO always receives a Grptbrequeriments, empty when the XML has no requeriment
		// element, so callers can read it without a null check.
		Grptbrequeriments requeriment = new Grptbrequeriments();
		GrpRealitzarItineracioTemisDocument.GrpRealitzarItineracioTemis.Requeriment reqXml = null;
		
		//Processar part relativa al requeriment
		if(docIn.getRequeriment()!=null){
			reqXml = docIn.getRequeriment();
			requeriment.setAnyProcediment(reqXml.getAnyProcediment());
			// CodiOrgan is stored as the unit id. IdRequerimentTemisNou becomes the requirement's
			// Temis id, while the old id is kept on the DTO at the end of this block.
			requeriment.setIdUnitat(reqXml.getCodiOrgan());
			requeriment.setCodiProcediment(reqXml.getCodiProcediment());
			requeriment.setIdRequerimentTemis(reqXml.getIdRequerimentTemisNou());
			requeriment.setNumProcediment(reqXml.getNumProcediment());
			requeriment.setSeccio(reqXml.getSeccioProcediment());     
			requeriment.setCodiTipusUnitatFun(reqXml.getCodiTipusUnitatFun());
			requeriment.setNigPpal(reqXml.getNigPpal());
			retorn.setIdRequerimentTemisAntic(reqXml.getIdRequerimentTemisAntic());
		}else
			retorn.setIdRequerimentTemisAntic(0L);
		retorn.setGrptbrequeriments(requeriment);

		//Processar part relativa a l'usuari
		if(docIn.getUsuari()!=null){
			retorn.setCodiUsuari(docIn.getUsuari().getCodiUsuari());
			retorn.setCodiUsuariTemis(docIn.getUsuari().getCodiUsuariTemis());
			retorn.setPassword(docIn.getUsuari().getPassword());
		}
		return retorn;
	}

	/**
	 * Convertir el retorn de l'itineracio de dto de sortida a xml
	 * @param dtoOut
	 * @return
	 */
	public GrpRealitzarItineracioTemisRetornDocument convertirDtoOutToXml (HelperRetorn dtoOut){
		GrpRealitzarItineracioTemisRetornDocument xmlOut = 
			GrpRealitzarItineracioTemisRetornDocument.Factory.newInstance();

		// The root element must be added to the new document before fields can be set, or the
		// returned document would be empty.
		GrpRealitzarItineracioTemisRetornDocument.GrpRealitzarItineracioTemisRetorn retornDoc = 
			xmlOut.addNewGrpRealitzarItineracioTemisRetorn();
		
		// Only non-null values are copied, so a HelperRetorn without a control code or error
		// leaves that element absent.
		if (dtoOut.getCodiControl()!= null)
			retornDoc.setCodiControl(dtoOut.getCodiControl());
		if (dtoOut.getDescError()!= null)
			retornDoc.setDescError(dtoOut.getDescError());
		
		return xmlOut;
	}


	/**
	 * Validar que les dades necessaries per fer l'itineracio venen informades
	 * @param inDoc
	 * @param codiAmbitJuris
	 * @return
	 */
	public static String validaDadesEntrada(GrpRealitzarItineracioTemisDocument inDoc, String codiAmbitJuris){
		
		// Checks run in a fixed order and the first failure wins, returning its code; null means
		// every check passed. For example, if both requeriment and usuari are missing, the result
		// is "-2". inDoc itself must not be null.
		if (inDoc.getGrpRealitzarItineracioTemis()==null)
			//Els parametres d'entrada no estan informats
			return "-1";
		
		if (inDoc.getGrpRealitzarItineracioTemis().getRequeriment()==null)
			//Requeriment
			return "-2";
		
		if(inDoc.getGrpRealitzarItineracioTemis().getUsuari()==null)
			//Usuari
			return "-3";
		
		// The organ code must be positive, so 0 or a negative value gives "-10".
		if (inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiOrgan() <=0)
			//Unitat administrativa
			return "-10";
		// A value that is blank after trim counts as missing, so "  " gives "-11".
		if (inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiProcediment()==null || "".equals(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiProcediment().trim()))	
			//CodiProcediment
			return "-11";
		if (inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getNumProcediment()<=0)
			//NumProcediment
			return "-12";
		// The year must exceed 1900: 1900 gives "-13", while 1901 passes.
		if (inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getAnyProcediment()<=1900)
			//AnyProcediment
			return "-13";
		if (inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiTipusUnitatFun()==null||"".equals(inDoc.getGrpRealitzarItineracioTemis().getRequeriment().getCodiTipusUnitatFun().trim()))
			//Tipus Unitat Funcional
			return "-14";
		// The ambit is a separate argument, not part of the document, and it is checked last: with
		// every document field valid, a blank codiAmbitJuris gives "-15".
		if(codiAmbitJuris==null || "".equals(codiAmbitJuris.trim()))
			//Ambit Judicial
			return "-15";

		//Fi validacions
		return null;
		
	}
	
	/**
	 * Convertir els parametres que venen en xml a dto pel rebuig
	 * @param docIn
	 * @return
	 */
	public ItineracioRequeriments convertirXmlInToDto(GrpRebutjarItineracioTemisDocument.GrpRebutjarItineracioTemis docIn) {
		// For a rejection only the Temis requirement id is copied. The old-id field set by the
		// itinerary overload is not touched here.
		ItineracioRequeriments retorn = new ItineracioRequeriments();
		Grptbrequeriments requeriment = new Grptbrequeriments();
		GrpRebutjarItineracioTemisDocument.GrpRebutjarItineracioTemis.Requeriment reqXml = null;
		
		if(docIn.getRequeriment()!=null){
			reqXml = docIn.getRequeriment();
			requeriment.setIdRequerimentTemis(reqXml.getIdRequerimentTemis());
		}
		retorn.setGrptbrequeriments(requeriment);

		// The user mapping matches the itinerary overload: code, Temis user code and password.
		if(docIn.getUsuari()!=null){
			retorn.setCodiUsuari(docIn.getUsuari().getCodiUsuari());
			retorn.setCodiUsuariTemis(docIn.getUsuari().getCodiUsuariTemis());
			retorn.setPassword(docIn.getUsuari().getPassword());
		}
		return retorn;
	}
	
	/**
	 * Convertir el retorn del rebuig a xml
	 * @param dtoOut
	 * @return
	 */
	public GrpRebutjarItineracioTemisRetornDocument convertirDtoOutToXmlRebutjar (HelperRetorn dtoOut){
		GrpRebutjarItineracioTemisRetornDocument xmlOut = 
			GrpRebutjarItineracioTemisRetornDocument.Factory.newInstance();

		GrpRebutjarItineracioTemisRetornDocument.GrpRebutjarItineracioTemisRetorn retornDoc = 
			xmlOut.addNewGrpRebutjarItineracioTemisRetorn();
		
		// This follows the same null-guarded copy as convertirDtoOutToXml, but targets the
		// rejection response type.
		if (dtoOut.getCodiControl()!= null)
			retornDoc.setCodiControl(dtoOut.getCodiControl());
		if (dtoOut.getDescError()!= null)
			retornDoc.setDescError(dtoOut.getDescError());
		
		return xmlOut;
	}
	
	

	/**
	 * Convertir els parametres que venen en xml a dto per la validacio del canvi de procediment
	 * @param paramIn
	 * @return
	 */
	public ItineracioRequeriments convertirXmlInToDto(GrpValidarCanviProcedimentTemisDocument.GrpValidarCanviProcedimentTemis paramIn) {
		ItineracioRequeriments retorn = new ItineracioRequeriments();
		Grptbrequeriments requeriment = new Grptbrequeriments();
		GrpValidarCanviProcedimentTemisDocument.GrpValidarCanviProcedimentTemis.Procediment procXml = null;
		
		// The procedure fields are copied as in the itinerary overload. Section, main NIG and the
		// Temis requirement ids are not mapped for this operation.
		if(paramIn.getProcediment()!=null){
			procXml = paramIn.getProcediment();
			requeriment.setAnyProcediment(procXml.getAnyProcediment());
			requeriment.setIdUnitat(procXml.getCodiOrgan());
			requeriment.setCodiProcediment(procXml.getCodiProcediment());
			requeriment.setNumProcediment(procXml.getNumProcediment());
			requeriment.setCodiTipusUnitatFun(procXml.getCodiTipusUnitatFun());
		}
		retorn.setGrptbrequeriments(requeriment);

		// Only codiUsuari and password are mapped here. codiUsuariTemis stays unset, unlike in the
		// other two overloads.
		if(paramIn.getUsuari()!=null){
			retorn.setCodiUsuari(paramIn.getUsuari().getCodiUsuari());
			retorn.setPassword(paramIn.getUsuari().getPassword());
		}
		
		return retorn;
	}
	
	/**
	 * Convertir el retorn de la validacio del canvi de procediment de dto de sortida a xml
	 * @param dtoOut
	 * @return
	 */
	public GrpValidarCanviProcedimentTemisRetornDocument convertirDtoOutToXmlCanviProcediment (HelperRetorn dtoOut){
		GrpValidarCanviProcedimentTemisRetornDocument xmlOut = 
			GrpValidarCanviProcedimentTemisRetornDocument.Factory.newInstance();

		GrpValidarCanviProcedimentTemisRetornDocument.GrpValidarCanviProcedimentTemisRetorn retornDoc = 
			xmlOut.addNewGrpValidarCanviProcedimentTemisRetorn();
		
		if (dtoOut.getCodiControl()!= null)
			retornDoc.setCodiControl(dtoOut.getCodiControl());
		// When an error description exists, the pending-signature flag is copied together with it.
		if (dtoOut.getDescError()!= null)
		{
			retornDoc.setDescError(dtoOut.getDescError());
			retornDoc.setExisteixOficiPdtSignar(dtoOut.getExisteixOficiPdtSignar());
		}
		// The flag is also copied on its own whenever it is non-null, so it reaches the response
		// even when there is no error description.
		if (dtoOut.getExisteixOficiPdtSignar()!=null)
			retornDoc.setExisteixOficiPdtSignar(dtoOut.getExisteixOficiPdtSignar());
		return xmlOut;
	}
}
