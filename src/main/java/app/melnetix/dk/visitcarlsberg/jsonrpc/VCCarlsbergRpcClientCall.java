/*
 * A JsonRpcClientCall subtype that adds no fields or behaviour.
 */
package app.melnetix.dk.visitcarlsberg.jsonrpc;

import dk.melnetix.lib.jsonrpc.JsonRpcClientCall;

public class VCCarlsbergRpcClientCall extends JsonRpcClientCall {
}
