// Stand-in for ICE's SSL engine (../shared/hosts.md 7): the state of a handshake, of which the
// project's SessionState sets the key exchange method of a cipher suite.
package ice.ssl;

final class HandshakeState {
    int keyExchange;
}
