/*
 * Response with no payload fields: parsePayloadData ignores its input, so only the inherited error
 * code carries a result.
 */
package my.renvivex.tvbstarawards.response;

public class ResponseGeneral extends Response implements IResponse {

    @Override
    public void parsePayloadData(String jsonData) {
    }

}
