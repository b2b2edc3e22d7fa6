// Stand-in: model.ProfileResponse under the name IndexedFeatureOrObservableMapper imports.
package profile

class ProfileResponse(segments: List<String> = emptyList()) : model.ProfileResponse(segments)
