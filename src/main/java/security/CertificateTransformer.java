/*
 * Maps one X509 certificate to another, with qualifier annotations marking both the parameter and
 * the result.
 */
package security;

import java.security.cert.X509Certificate;

import annotations.ParameterQualifier;
import annotations.ReturnQualifier;

/**
 * Transforms a certificate into another certificate instance.
 */
public interface CertificateTransformer {
    @ReturnQualifier X509Certificate transformCertificate(@ParameterQualifier X509Certificate certificate);
}
