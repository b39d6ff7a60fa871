/*
 * Applies a reply to a communication in a single UPDATE. The UPDATE sets its state to 'RE' and
 * stores the reply code and description.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaRequerimentDocument;

import org.springframework.jdbc.core.support.JdbcDaoSupport;
/**
 * Servei de Mossos: resposta a una comunicació d'un requeriment
 */
public class SrvRespostaRequerimentBO extends JdbcDaoSupport {


	public void realitzarRespostaRequeriment(GrpRespostaRequerimentDocument entrada) throws JusticiaBusinessException {
		GrpRespostaRequerimentDocument.GrpRespostaRequeriment.CosMissatge cos = entrada.getGrpRespostaRequeriment().getCosMissatge();
		// An update count of 0 means no row has that communication id, which becomes a business
		// error. The previous state is overwritten whatever it was.
		if (getJdbcTemplate().update("UPDATE GRPTBCOMUNICACIONS SET ID_ESTAT_COMUNICACIO = 'RE', CODI_RESPOSTA = ?, DESC_RESPOSTA = ? "
				+ "WHERE ID_COMUNICACIO = ?", cos.getCodiResposta(), cos.getDescResposta(), cos.getIdComunicacio()) == 0) {
			throw new JusticiaBusinessException(null, "grp.error.comunicacioNoTrobada", "2",
					"No existeix la comunicació " + cos.getIdComunicacio(), null);
		}
	}
}
