/*
 * Records an incoming resolution message for a requirement as a received communication of type
 * "RS", with the resolution text as its data.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioResolucioDocument;

/**
 * Servei de Mossos: comunicació de la resolució d'un requeriment
 */
public class SrvComunicacioResolucioRequerimentBO {

	private ComunicacionsBO comunicacionsBO;

	public void setComunicacionsBO(ComunicacionsBO comunicacionsBO) {
		this.comunicacionsBO = comunicacionsBO;
	}

	public void realitzarComunicacioResolucio(GrpComunicacioResolucioDocument entrada) throws JusticiaBusinessException {
		GrpComunicacioResolucioDocument.GrpComunicacioResolucio.CosMissatge cos = entrada.getGrpComunicacioResolucio().getCosMissatge();
		// comunicacionsBO must be injected through the setter first, or this call throws a
		// NullPointerException.
		comunicacionsBO.registrarComunicacioRebuda(cos.getIdRequeriment(), "RS", cos.getResolucio());
	}
}
