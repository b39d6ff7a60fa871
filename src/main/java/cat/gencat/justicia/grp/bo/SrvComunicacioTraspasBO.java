/*
 * Records an incoming transfer message as a received communication of type "TR", storing the
 * destination unit as its data.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpComunicacioTraspasDocument;

/**
 * Servei de Mossos: comunicació del traspàs d'un requeriment
 */
public class SrvComunicacioTraspasBO {

	private ComunicacionsBO comunicacionsBO;

	public void setComunicacionsBO(ComunicacionsBO comunicacionsBO) {
		this.comunicacionsBO = comunicacionsBO;
	}

	public void realitzarComunicacioTraspas(GrpComunicacioTraspasDocument entrada) throws JusticiaBusinessException {
		GrpComunicacioTraspasDocument.GrpComunicacioTraspas.CosMissatge cos = entrada.getGrpComunicacioTraspas().getCosMissatge();
		// comunicacionsBO must be set through the setter beforehand, or this call throws a
		// NullPointerException.
		comunicacionsBO.registrarComunicacioRebuda(cos.getIdRequeriment(), "TR", cos.getUnitatDesti());
	}
}
