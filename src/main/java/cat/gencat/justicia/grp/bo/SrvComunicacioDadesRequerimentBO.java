/*
 * Records an incoming data message for a requirement as a received communication of type "DR",
 * passing the requirement id and the message data to ComunicacionsBO.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioDadesRequerimentDocument;

/**
 * Servei de Mossos: comunicació de dades d'un requeriment
 */
public class SrvComunicacioDadesRequerimentBO {

	private ComunicacionsBO comunicacionsBO;

	public void setComunicacionsBO(ComunicacionsBO comunicacionsBO) {
		this.comunicacionsBO = comunicacionsBO;
	}

	public void realitzarComunicacioDadesRequeriment(GrpComunicacioDadesRequerimentDocument entrada) throws JusticiaBusinessException {
		GrpComunicacioDadesRequerimentDocument.GrpComunicacioDadesRequeriment.CosMissatge cos = entrada.getGrpComunicacioDadesRequeriment().getCosMissatge();
		// comunicacionsBO must be injected through the setter first, or this call throws a
		// NullPointerException.
		comunicacionsBO.registrarComunicacioRebuda(cos.getIdRequeriment(), "DR", cos.getDades());
	}
}
