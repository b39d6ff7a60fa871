package cat.gencat.justicia.grp.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;

import org.junit.Test;

public class ConsultesRequerimentTest extends ContenidorTestBase {

	@Test
	public void obtenirUltimTramitTriaElMarcatComUltim() {
		long idReq = nouRequeriment(7001L, 100, "1");
		nouTramit(idReq, "AL", "8", "N");
		long idUltim = nouTramit(idReq, "MD", "2", "S");
		nouTramit(idReq, "RC", "1", "N");

		GrptbtramitsRequeriments tramit = local.obtenirUltimTramit(idReq);

		assertEquals(idUltim, tramit.getIdTramitReq());
		assertEquals("MD", tramit.getGrptbtipusTramitsReq().getCodiTipusTramitReq());
		assertEquals("2", tramit.getGrptbestatsTramits().getIdEstatTramit());
	}

	@Test
	public void obtenirRequerimentPerIdTemis() throws Exception {
		long idReq = nouRequeriment(7002L, 345, "1");

		Grptbrequeriments req = local.obtenirGrptbrequerimentPerIdTemis(7002L);

		assertEquals(idReq, req.getIdRequeriment());
		assertEquals(345, req.getIdUnitat());
		assertEquals(Long.valueOf(7002L), req.getIdRequerimentTemis());
		try {
			local.obtenirGrptbrequerimentPerIdTemis(999999L);
			fail("Un identificador de Temis desconegut s'ha de refusar");
		} catch (JusticiaBusinessException e) {
			assertEquals("grp.error.requerimentTemisNoTrobat", e.getKey());
		}
	}
}
