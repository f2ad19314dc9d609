/*
 * Builds a MAP message from six fixed parameters, checks that its text is "#Map|" followed by
 * those parameters joined by "|", then parses the text back and checks that each getter returns
 * its own parameter.
 */
package valbeVo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import valbeVo.common.messages.MapMessage;

class MapMessageTest {

	@Test
	void theMapIsReadBackFromItsOwnText() {
		List<String> params = List.of("28,26,20;", "0.0,2.0;1.0,2.0;!13.0,3.0;!", "10.0,11.0;11.0,11.0;!",
				"1.0,5.0;26.0,5.0;", "2.0,3.0;3.0,3.0;", "15.0,13.0;");
		String text = CommandFactory.createMessage(Command.MAP, new ArrayList<>(params)).toString();
		assertEquals("#Map|" + String.join("|", params), text);

		// The cast expects parseMessage to return a MapMessage for text that starts with "#Map".
		MapMessage back = (MapMessage) CommandFactory.parseMessage(text);
		assertEquals(Command.MAP, back.getType());
		assertEquals(params, List.of(back.getParamValueSize(), back.getParamValueWalls(),
				back.getParamValueSpawn(), back.getParamValuePowerBalls(), back.getParamValueBalls(),
				back.getParamValueGate()));
	}
}
